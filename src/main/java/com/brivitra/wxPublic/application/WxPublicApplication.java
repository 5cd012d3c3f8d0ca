/*
 * Application service for the public account side. It handles the platform's encrypted ticket
 * push, passes callback checks and user info saving to the domain service, and answers whether a
 * merchant has a linked, authorized account. saveTicket decrypts the pushed XML with the
 * configured token, AES key and app id. It then either caches the latest verify ticket in Redis or
 * marks a public account unauthorized in the repository. The two check methods read
 * WxPublicUserInfo through the repository: one returns a boolean, the other throws on a missing or
 * unauthorized account.
 */
package com.brivitra.wxPublic.application;

import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.shared.model.AnalyzeXML;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfo;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfoId;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfoRepository;
import com.brivitra.domain.wxPublicUserInfo.model.exception.WxPublicAccreditNoException;
import com.brivitra.domain.wxPublicUserInfo.model.exception.WxPublicNoException;
import com.brivitra.domain.wxPublicUserInfo.service.WxPublicDomainService;
import com.brivitra.domain.wxPublicUserInfo.service.model.SaveCallBack;
import com.brivitra.domain.wxPublicUserInfo.service.model.SavePublicUserInfo;
import com.brivitra.wxPublic.application.command.SaveCallBackCommand;
import com.brivitra.wxPublic.application.command.SavePublicUserInfoCommand;
import com.brivitra.wxPublic.application.command.SaveTicketCommand;
import com.qq.weixin.mp.aes.WXBizMsgCrypt;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 公众号相关操作
 */
@Component
public class WxPublicApplication {

    private static final Logger log = LoggerFactory.getLogger(WxPublicApplication.class);

    /**
     * The token, AES key and app id together configure WXBizMsgCrypt in saveTicket, so values that
     * differ from the platform settings make decryption fail.
     */
    @Value("${wx.public.auth.token}")
    private String token;
    @Value("${wx.public.encoding.aeskey}")
    private String encodingAesKey;
    @Value("${wx.public.appId}")
    private String appId;
    @Value("${wx.public.auth.callback}")
    private String redirect_uri;
    //创建卡券URl
    @Value("${wx.cardURL}")
    private String cardURL;
    //上架卡券url
    @Value("${wx.card.shelvesUrl}")
    private String shelvesUrl;

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    private WxPublicUserInfoRepository wxPublicUserInfoRepository;

    @Autowired
    private WxPublicDomainService wxPublicDomainService;


    //验证公众号票据
    public void saveTicket(SaveTicketCommand saveTicketCommand) throws Exception {
        // readLine drops line breaks, so the whole body is joined into one line before the Encrypt
        // element is pulled out.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(saveTicketCommand.getInputStream()));
        String line = null;
        StringBuilder stringBuilder = new StringBuilder();
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line);
        }
        String encStr = stringBuilder.toString();
        log.info("XML数据" + encStr);
        // decryptMsg checks msg_signature against the timestamp, nonce and encrypted text and
        // throws when they do not match, so nothing below runs for such a push.
        WXBizMsgCrypt pc = new WXBizMsgCrypt(token, encodingAesKey, appId);
        // Only the Encrypt value from the push is kept and rewrapped in this fixed envelope before
        // decryption.
        String format = "<xml><ToUserName><![CDATA[toUser]]></ToUserName><Encrypt><![CDATA[%1$s]]></Encrypt></xml>";
        encStr = String.format(format, AnalyzeXML.getXmlMsg(encStr, "Encrypt"));
        log.info("授权加密XML" + encStr);
        //以WXPublicId作为key，存储component_verify_ticket值
        String resultXml = pc.decryptMsg(saveTicketCommand.getMsg_signature(), saveTicketCommand.getTimestamp(), saveTicketCommand.getNonce(), encStr);
        log.info("授权XML" + resultXml);
        HashOperations<String, Object, Object> stringObjectObjectHashOperations = redisTemplate.opsForHash();
        //取出微信回调类型
        String infoType = AnalyzeXML.getXmlMsg(resultXml, "InfoType");
        if ("component_verify_ticket".equals(infoType)) {
            // One hash field holds the ticket, so each new push overwrites the previous one; the
            // log line reads the value back from Redis.
            stringObjectObjectHashOperations.put("WXPublicId", "componentVerifyTicket", AnalyzeXML.getXmlMsg(resultXml, "ComponentVerifyTicket"));
            log.info("redis++++++存入的值------" + stringObjectObjectHashOperations.get("WXPublicId", "componentVerifyTicket"));
        } else if ("unauthorized".equals(infoType)) {
            //取消授权,更改公众号状态为未授权
            String appId = AnalyzeXML.getXmlMsg(resultXml, "AuthorizerAppid");
            // The revoked app id comes from AuthorizerAppid; when no stored account matches it,
            // the repository is left untouched.
            WxPublicUserInfo wxPublicUserInfo = wxPublicUserInfoRepository.infoByAuthorizerAppid(new WxPublicUserInfo(appId));
            if(wxPublicUserInfo!=null){
                wxPublicUserInfo.editStatus("0");
                wxPublicUserInfoRepository.update(wxPublicUserInfo);
            }
        }
    }

    //校验公众号回调接口
    public String saveCallBack(SaveCallBackCommand saveCallBackCommand) throws Exception {
        SaveCallBack saveCallBack = new SaveCallBack();
        // copyProperties fills same-named properties of SaveCallBack from the command and leaves
        // the rest unset; the domain service's reply string is returned unchanged.
        BeanUtils.copyProperties(saveCallBackCommand, saveCallBack);
        return wxPublicDomainService.saveCallBack(saveCallBack);
    }

    //保存公众号用户信息
    public void savePublicUserInfo(SavePublicUserInfoCommand savePublicUserInfoCommand) throws Exception {
        SavePublicUserInfo savePublicUserInfo = new SavePublicUserInfo();
        // Same copy-then-delegate pattern as saveCallBack, with no return value; exceptions from
        // the domain service reach the caller.
        BeanUtils.copyProperties(savePublicUserInfoCommand, savePublicUserInfo);
        wxPublicDomainService.savePublicUserInfo(savePublicUserInfo);
    }


    /**
     * Builds one query object carrying both the merchant id and the account id; throws
     * WxPublicNoException when nothing is found and WxPublicAccreditNoException unless the found
     * state is "1".
     */
    public void isMerchantPublic(Long publicUserInfoId,Long merchantId){
        WxPublicUserInfo wxPublicUserInfo=new WxPublicUserInfo(new MerchantId(merchantId));
        wxPublicUserInfo.setId(new WxPublicUserInfoId(publicUserInfoId));
        WxPublicUserInfo publicUserInfo = wxPublicUserInfoRepository.infoByMerchantAndPublicUser(wxPublicUserInfo);
        if(publicUserInfo ==null)throw new WxPublicNoException();
        if(!"1".equals(publicUserInfo.getState()))throw new WxPublicAccreditNoException();

    }

    /**
     * True when the repository finds an account for the merchant, whatever its state; unlike
     * isMerchantPublic it neither throws nor checks authorization.
     */
    public boolean isMerchantHasWxPublic(Long merchantId){
        WxPublicUserInfo wxPublicUserInfo=new WxPublicUserInfo(new MerchantId(merchantId));
        WxPublicUserInfo publicUserInfo = wxPublicUserInfoRepository.infoByMerchant(wxPublicUserInfo);
        return publicUserInfo != null;
    }

}
