/*
 * Tests the public-account application by feeding it pushes that push encrypts and signs as the
 * platform does. A ticket push stores the verify ticket in the Redis hash 'WXPublicId'. An
 * unauthorized notice sets the account's state to '0'. A callback answers 'success', or throws on
 * a bad signature. The user-info test authorizes two app ids for one merchant through the stub,
 * checks that the second replaces the first in a single row, and then checks the ownership and
 * authorization errors.
 */
package com.brivitra.wxPublic.application;

import com.alibaba.fastjson.JSON;
import com.brivinia.merchant.common.HttpService;
import com.brivitra.IntegrationTest;
import com.brivitra.domain.wxPublicUserInfo.model.exception.WxPublicAccreditNoException;
import com.brivitra.domain.wxPublicUserInfo.model.exception.WxPublicNoException;
import com.brivitra.wxPublic.application.command.SaveCallBackCommand;
import com.brivitra.wxPublic.application.command.SavePublicUserInfoCommand;
import com.brivitra.wxPublic.application.command.SaveTicketCommand;
import com.brivitra.wxPublic.query.WxPublicUserInfoQuery;
import com.brivitra.wxPublic.query.dto.WxPublicUserInfoDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.mock.web.DelegatingServletInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

class WxPublicApplicationTest extends IntegrationTest {

    @Autowired
    private WxPublicApplication application;
    @Autowired
    private WxPublicUserInfoQuery userInfoQuery;
    @Autowired
    private StringRedisTemplate redis;
    @Value("${wx.public.auth.token}")
    private String token;
    @Value("${wx.public.encoding.aeskey}")
    private String aesKey;
    @Value("${wx.public.appId}")
    private String appId;

    @Test
    void saveTicketStoresTheTicketAndUnauthorizedClearsTheState() throws Exception {
        String ticket = "ticket@" + System.nanoTime();
        application.saveTicket(push(new SaveTicketCommand(), "<xml><InfoType>component_verify_ticket</InfoType>"
                + "<ComponentVerifyTicket>" + ticket + "</ComponentVerifyTicket></xml>", token));
        // The ticket is unique per run, so the stored value shows that this push wrote it.
        assertEquals(ticket, redis.opsForHash().get("WXPublicId", "componentVerifyTicket"));

        String appid = "wxoff" + System.nanoTime();
        // merchant_id is also a nanosecond value, so this row does not collide with other
        // accounts.
        long id = insert("insert into in_wx_public_user_info (merchant_id, authorizer_appid, state) values (?, ?, '1')", System.nanoTime(), appid);
        application.saveTicket(push(new SaveTicketCommand(), "<xml><InfoType>unauthorized</InfoType>"
                + "<AuthorizerAppid>" + appid + "</AuthorizerAppid></xml>", token));
        assertEquals("0", jdbc.queryForObject("select state from in_wx_public_user_info where id = ?", String.class, id));
    }

    @Test
    void saveCallBackAnswersSuccessAndRefusesABadSignature() throws Exception {
        assertEquals("success", application.saveCallBack(push(new SaveCallBackCommand(), "<xml><MsgType>text</MsgType></xml>", token)));
        // Signing with a token other than the configured one makes the signature check fail.
        assertThrows(SignatureException.class, () -> application.saveCallBack(push(new SaveCallBackCommand(), "<xml/>", "other")));
    }

    @Test
    void savePublicUserInfoSavesThenUpdatesTheMerchantsAccount() throws Exception {
        // The verify ticket is placed in the same hash field that the ticket push writes before
        // any authorization runs.
        redis.opsForHash().put("WXPublicId", "componentVerifyTicket", "ticket");
        long merchantId = System.nanoTime();
        assertFalse(application.isMerchantHasWxPublic(merchantId));
        for (String appid : List.of("wxa" + merchantId, "wxb" + merchantId)) {
            SavePublicUserInfoCommand command = new SavePublicUserInfoCommand();
            command.setMerchantId(merchantId);
            // The stub's authorize endpoint returns an auth code for the given app id, nick name
            // and user name, and the command passes that code to savePublicUserInfo.
            command.setAuth_code(JSON.parseObject(HttpService.sendPost(STUB.url() + "/stub/authorize?authorizer_appid="
                    + appid + "&nick_name=shop&user_name=gh_" + appid, "")).getString("auth_code"));
            application.savePublicUserInfo(command);
        }
        WxPublicUserInfoDTO account = userInfoQuery.queryByMerchantId(merchantId);
        // Only the second app id remains and the count is 1, so a second save for the same
        // merchant updates its row instead of adding one.
        assertEquals(List.of("wxb" + merchantId, "gh_wxb" + merchantId, "shop", "1"),
                List.of(account.getAuthorizerAppid(), account.getUserName(), account.getNickName(), account.getState()));
        assertEquals(1, jdbc.queryForObject("select count(*) from in_wx_public_user_info where merchant_id = ?", Integer.class, merchantId));

        assertTrue(application.isMerchantHasWxPublic(merchantId));
        // The owning merchant passes without error. Another merchant id throws
        // WxPublicNoException. State '0' throws WxPublicAccreditNoException, and the query by
        // merchant then returns null.
        application.isMerchantPublic(account.getId(), merchantId);
        assertThrows(WxPublicNoException.class, () -> application.isMerchantPublic(account.getId(), merchantId + 1));
        jdbc.update("update in_wx_public_user_info set state = '0' where id = ?", account.getId());
        assertThrows(WxPublicAccreditNoException.class, () -> application.isMerchantPublic(account.getId(), merchantId));
        assertNull(userInfoQuery.queryByMerchantId(merchantId));
    }

    /**
     * Fills the command with a push of the message as WeChat encrypts and signs it.
     */
    private <T> T push(T command, String message, String signToken) throws Exception {
        byte[] msg = message.getBytes(UTF_8);
        byte[] app = appId.getBytes(UTF_8);
        // The plain text is 16 prefix bytes, a 4-byte length, the message and the app id, padded
        // to the next multiple of 32 with at least one byte. For example, a 50-byte message and an
        // 18-byte app id give 88 bytes, which round to 96, so 8 bytes of value 8 are added. A
        // total of exactly 96 would add a full 32 bytes of value 32.
        ByteBuffer plain = ByteBuffer.allocate((20 + msg.length + app.length) / 32 * 32 + 32);
        // The 16-byte prefix stays zero, and putInt writes the length big-endian, ByteBuffer's
        // default order.
        plain.put(new byte[16]).putInt(msg.length).put(msg).put(app);
        byte pad = (byte) plain.remaining();
        while (plain.hasRemaining()) {
            plain.put(pad);
        }
        // One '=' completes the Base64 padding of the configured key. The first 16 key bytes also
        // serve as the IV.
        byte[] key = Base64.getDecoder().decode(aesKey + "=");
        // NoPadding is used because the padding was added by hand. The buffer length is a multiple
        // of 32, so it fills whole 16-byte AES blocks.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        String encrypt = Base64.getEncoder().encodeToString(cipher.doFinal(plain.array()));
        // The signature is the hex SHA-1 of token, timestamp, nonce and ciphertext, sorted as
        // strings and joined. Changing signToken alone therefore breaks verification.
        String[] parts = {signToken, "1700000000", "nonce", encrypt};
        Arrays.sort(parts);
        // BeanWrapper sets properties by name, so any command with msg_signature, timestamp, nonce
        // and inputStream properties can be filled.
        BeanWrapper bean = new BeanWrapperImpl(command);
        bean.setPropertyValue("msg_signature", HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes(UTF_8))));
        bean.setPropertyValue("timestamp", "1700000000");
        bean.setPropertyValue("nonce", "nonce");
        // The body carries only the ciphertext, inside an Encrypt element. The plain message is
        // never sent directly.
        bean.setPropertyValue("inputStream", new DelegatingServletInputStream(new ByteArrayInputStream(
                ("<xml><ToUserName><![CDATA[gh_test]]></ToUserName><Encrypt><![CDATA[" + encrypt + "]]></Encrypt></xml>").getBytes(UTF_8))));
        return command;
    }
}
