/*
 * Integration tests of the open-application sign-in flow: a merchant user clicks an application
 * and gets a one-time code with its URL, the application trades code and secret for access and
 * refresh tokens, and the access token with the openid returns the user's profile. Each test
 * inserts its own merchant, user and application, suffixed with a nanoTime value so rows of
 * different tests do not clash. Most failures are asserted as error codes in the returned DTOs;
 * only an unknown user or an application without a url throws.
 */
package com.brivitra.accesstoken;

import com.brivitra.IntegrationTest;
import com.brivitra.accesstoken.application.AccessTokenApplication;
import com.brivitra.accesstoken.application.command.AccessTokenCommand;
import com.brivitra.accesstoken.application.command.FindAccessTokenCommand;
import com.brivitra.accesstoken.application.command.RefreshTokenCommand;
import com.brivitra.accesstoken.query.AccessTokenQuery;
import com.brivitra.accesstoken.query.condition.OpenIdUserCondition;
import com.brivitra.accesstoken.query.dto.MerchantInformationDTO;
import com.brivitra.domain.identityaccess.exception.MerchantUserNotExistsException;
import com.brivitra.domain.payment.execption.OtherException;
import com.brivitra.extendapplication.application.ExtendAppApplication;
import com.brivitra.extendapplication.application.command.ClickApplicationCommand;
import com.brivitra.extendapplication.application.command.CodeCommand;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class AccessTokenTest extends IntegrationTest {

    @Autowired
    private ExtendAppApplication extendAppApplication;

    @Autowired
    private AccessTokenApplication accessTokenApplication;

    @Autowired
    private AccessTokenQuery accessTokenQuery;

    /**
     * JUnit creates a new instance per test method, so each test gets its own suffix for flag ids,
     * openids and app ids.
     */
    private final String unique = String.valueOf(System.nanoTime());

    private long merchantId;

    private long merchantUserId;

    private long applicationId;

    /**
     * Runs before each test: a merchant whose flag id and email the profile returns, a user with
     * openid "o" plus the suffix, and an application whose url the click returns.
     */
    @BeforeEach
    void data() {
        merchantId = insert("insert into in_merchant (flag_id, name, contact_name, contact_email, contact_mobile_phone) values (?, ?, ?, ?, ?)",
                "M" + unique, "Shop", "Li", "li@example.com", "13800000000");
        merchantUserId = insert("insert into in_merchant_user (merchant_id, openid) values (?, ?)", merchantId, "o" + unique);
        applicationId = insert("insert into in_open_application (app_id, app_key, url) values (?, ?, ?)",
                "app" + unique, "key", "http://127.0.0.1/open");
    }

    /**
     * Does what the user's click does: returns a fresh code and the application's url, and throws
     * when the user or the application is unusable.
     */
    private CodeCommand click(long userId, long application) {
        ClickApplicationCommand click = new ClickApplicationCommand();
        click.setId(application);
        click.setMerchantUserId(userId);
        return extendAppApplication.sendCodeAndUrl(click);
    }

    /**
     * Trades a code for tokens as the application would, always with this test's app id and scope
     * snsapi_base; only the secret and code vary.
     */
    private FindAccessTokenCommand token(String secret, String code) {
        AccessTokenCommand command = new AccessTokenCommand();
        command.setAppid("app" + unique);
        command.setSecret(secret);
        command.setCode(code);
        command.setScope("snsapi_base");
        return accessTokenApplication.searchAccessToken(command);
    }

    /**
     * Looks up a profile by openid and access token; lookup failures come back as an error code in
     * the DTO.
     */
    private MerchantInformationDTO information(String openid, String accessToken) {
        OpenIdUserCondition condition = new OpenIdUserCondition();
        condition.setOpenid(openid);
        condition.setAccessToken(accessToken);
        return accessTokenQuery.findMerchantInformation(condition);
    }

    @Test
    void codeGivesTokensOnceAndTheTokenGivesTheProfile() {
        CodeCommand code = click(merchantUserId, applicationId);
        assertEquals("http://127.0.0.1/open", code.getFirstUrl());

        // A wrong secret gives 300007 without using up the code, since the right secret still
        // succeeds right after.
        assertEquals("300007", token("wrong", code.getCode()).getErrCode());
        FindAccessTokenCommand found = token("key", code.getCode());
        assertNull(found.getErrCode());
        assertEquals("o" + unique, found.getOpenid());
        // The access token handed out is the one stored on the row holding the same refresh token.
        assertEquals(found.getAccessToken(), jdbc.queryForObject(
                "select access_token from in_authorize_token where refresh_token = ?", String.class, found.getRefreshToken()));
        // A code already traded gives 300011, so each code yields tokens once.
        assertEquals("300011", token("key", code.getCode()).getErrCode());

        MerchantInformationDTO profile = information("o" + unique, found.getAccessToken());
        // A user with no store user gets role 1, the merchant's flag id and email, and an empty
        // store name rather than null.
        assertEquals("1", profile.getRole());
        assertEquals("M" + unique, profile.getMerchantNo());
        assertEquals("li@example.com", profile.getEmail());
        assertEquals("", profile.getStoreName());
        // An openid not on record gives 300000; an access token not on record gives 300002.
        assertEquals("300000", information("none" + unique, found.getAccessToken()).getErrCode());
        assertEquals("300002", information("o" + unique, "none" + unique).getErrCode());
    }

    @Test
    void oldCodeAndExpiredToken() {
        CodeCommand code = click(merchantUserId, applicationId);
        // Backdating the code's creation by 301 seconds makes it too old, and the trade gives
        // 300001.
        jdbc.update("update in_authorize_token set create_time = now() - interval 301 second where code = ?", code.getCode());
        assertEquals("300001", token("key", code.getCode()).getErrCode());

        // With a token written onto the row, an expiry one second in the past and then no expiry
        // at all both give 300005.
        jdbc.update("update in_authorize_token set access_token = ?, access_expires_time = now() - interval 1 second where code = ?",
                "expired" + unique, code.getCode());
        assertEquals("300005", information("o" + unique, "expired" + unique).getErrCode());
        jdbc.update("update in_authorize_token set access_expires_time = null where code = ?", code.getCode());
        assertEquals("300005", information("o" + unique, "expired" + unique).getErrCode());
    }

    @Test
    void refreshTokenGivesNewTokens() {
        FindAccessTokenCommand found = token("key", click(merchantUserId, applicationId).getCode());
        RefreshTokenCommand refresh = new RefreshTokenCommand();
        refresh.setAppid("app" + unique);
        refresh.setRefreshToken(found.getRefreshToken());
        // Renewal by refresh token returns a new access token for the same openid, stored on
        // exactly one row.
        FindAccessTokenCommand renewed = accessTokenApplication.updateAccessToken(refresh);
        assertNotNull(renewed.getAccessToken());
        assertEquals("o" + unique, renewed.getOpenid());
        assertEquals(1, jdbc.queryForObject("select count(*) from in_authorize_token where access_token = ?",
                Integer.class, renewed.getAccessToken()));

        // A refresh token not on record gives 300009.
        refresh.setRefreshToken("none" + unique);
        assertEquals("300009", accessTokenApplication.updateAccessToken(refresh).getErrCode());
    }

    @Test
    void clerkProfileHasItsStore() {
        // A clerk: a store, a store user of type CLERK in it, and a merchant user linked to that
        // store user.
        long storeId = insert("insert into in_store (merchant_id, store_name, phone, store_no) values (?, ?, ?, ?)",
                merchantId, "North", "010", "S1");
        long storeUserId = insert("insert into in_store_user (store_id, user_type, realname, mobile_phone) values (?, ?, ?, ?)",
                storeId, "CLERK", "Wang", "139");
        long clerkId = insert("insert into in_merchant_user (merchant_id, store_user_id, openid) values (?, ?, ?)",
                merchantId, storeUserId, "c" + unique);
        FindAccessTokenCommand found = token("key", click(clerkId, applicationId).getCode());
        MerchantInformationDTO profile = information("c" + unique, found.getAccessToken());
        // A store user gets role 2, its store name and real name, and an empty email; the token
        // row also records the store id.
        assertEquals("2", profile.getRole());
        assertEquals("North", profile.getStoreName());
        assertEquals("Wang", profile.getRealname());
        assertEquals("", profile.getEmail());
        assertEquals(storeId, jdbc.queryForObject("select store_id from in_authorize_token where access_token = ?",
                Long.class, found.getAccessToken()));
    }

    @Test
    void unknownUserOrApplicationWithoutUrl() {
        // An unknown user id and an application row without a url both throw instead of returning
        // an error code.
        assertThrows(MerchantUserNotExistsException.class, () -> click(-1, applicationId));
        long noUrl = insert("insert into in_open_application (app_id, app_key) values (?, ?)", "nourl" + unique, "key");
        assertThrows(OtherException.class, () -> click(merchantUserId, noUrl));
    }
}
