/*
 * Talks to WeChat's open platform on behalf of authorized public accounts. callApi is the shared
 * POST helper: it prefixes the configured API base URL and throws on a non-zero errcode.
 * savePublicUserInfo chains three component calls through callApi: it gets a component token from
 * the verify ticket cached in Redis, exchanges the merchant's auth code, and reads the
 * authorizer's profile. It then upserts the merchant's WxPublicUserInfo with state "1".
 * saveCallBack decrypts pushed messages with the platform's token, AES key and app id, and logs
 * them.
 */
package com.brivitra.domain.wxPublicUserInfo.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivinia.merchant.common.HttpService;
import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfo;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfoRepository;
import com.brivitra.domain.wxPublicUserInfo.model.exception.WxPublicHttpException;
import com.brivitra.domain.wxPublicUserInfo.service.model.SaveCallBack;
import com.brivitra.domain.wxPublicUserInfo.service.model.SavePublicUserInfo;
import com.qq.weixin.mp.aes.WXBizMsgCrypt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

import java.nio.charset.StandardCharsets;

@Service
public class WxPublicDomainService {

    private static final Logger log = LoggerFactory.getLogger(WxPublicDomainService.class);

    /**
     * The platform's configured token, encodingAesKey and appId are shared. All three decrypt
     * callbacks, and appId also identifies the platform in every component API body.
     */
    @Value("${wx.public.auth.token}")
    private String token;
    @Value("${wx.public.encoding.aeskey}")
    private String encodingAesKey;
    @Value("${wx.public.appId}")
    private String appId;
    @Value("${wx.public.appSecret}")
    private String appSecret;
    /**
     * Base URL of the WeChat API; callApi appends paths that start with "/".
     */
    @Value("${wx.api.url}")
    private String apiUrl;

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    private WxPublicUserInfoRepository wxPublicUserInfoRepository;

    /**
     * Decrypts a message WeChat pushes to an authorized account's callback and gives the answer
     * WeChat expects when no reply message is sent.
     */
    public String saveCallBack(SaveCallBack saveCallBack) throws Exception {
        // Reads the entire request body; a servlet input stream can be consumed only once.
        String encStr = new String(saveCallBack.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // decryptMsg checks msg_signature against the timestamp, nonce and body before decrypting.
        // An exception from it propagates, so "success" is returned only for messages that
        // decrypted.
        String message = new WXBizMsgCrypt(token, encodingAesKey, appId)
                .decryptMsg(saveCallBack.getMsg_signature(), saveCallBack.getTimestamp(), saveCallBack.getNonce(), encStr);
        log.info("公众号" + saveCallBack.getAppid() + "回调消息" + message);
        return "success";
    }

    /**
     * Exchanges the merchant's authorization code for the account's tokens and info, and saves the
     * account for the merchant as authorized.
     */
    public void savePublicUserInfo(SavePublicUserInfo savePublicUserInfo) {
        // The verify ticket is read from field "componentVerifyTicket" of Redis hash "WXPublicId".
        // If the field is absent, the ticket is null.
        Object ticket = redisTemplate.opsForHash().get("WXPublicId", "componentVerifyTicket");
        JSONObject componentToken = callApi("/cgi-bin/component/api_component_token", new JSONObject()
                .fluentPut("component_appid", appId).fluentPut("component_appsecret", appSecret)
                .fluentPut("component_verify_ticket", ticket));
        // A fresh component_access_token is fetched on every call and passed in the query string
        // of the next two requests.
        String query = "?component_access_token=" + componentToken.getString("component_access_token");
        JSONObject authorization = callApi("/cgi-bin/component/api_query_auth" + query, new JSONObject()
                .fluentPut("component_appid", appId).fluentPut("authorization_code", savePublicUserInfo.getAuth_code()))
                .getJSONObject("authorization_info");
        JSONObject authorizer = callApi("/cgi-bin/component/api_get_authorizer_info" + query, new JSONObject()
                .fluentPut("component_appid", appId).fluentPut("authorizer_appid", authorization.getString("authorizer_appid")))
                .getJSONObject("authorizer_info");

        MerchantId merchantId = new MerchantId(savePublicUserInfo.getMerchantId());
        // The merchant is looked up without an account id, so a merchant has one stored account.
        // Re-authorizing overwrites that row's appid, tokens and profile, even when a different
        // account is authorized.
        WxPublicUserInfo wxPublicUserInfo = wxPublicUserInfoRepository.infoByMerchant(new WxPublicUserInfo(merchantId));
        boolean isNew = wxPublicUserInfo == null;
        if (isNew) {
            wxPublicUserInfo = new WxPublicUserInfo(merchantId);
        }
        wxPublicUserInfo.setAuthorizerAppid(authorization.getString("authorizer_appid"));
        wxPublicUserInfo.setAuthorizerAccessToken(authorization.getString("authorizer_access_token"));
        wxPublicUserInfo.setAuthorizerRefreshToken(authorization.getString("authorizer_refresh_token"));
        wxPublicUserInfo.setUserName(authorizer.getString("user_name"));
        wxPublicUserInfo.setNickName(authorizer.getString("nick_name"));
        wxPublicUserInfo.setHeadImg(authorizer.getString("head_img"));
        // State "1" is what checkPublic requires before it hands out the access token.
        wxPublicUserInfo.editStatus("1");
        if (isNew) {
            wxPublicUserInfoRepository.save(wxPublicUserInfo);
        } else {
            wxPublicUserInfoRepository.update(wxPublicUserInfo);
        }
    }

    /**
     * Posts the body to a WeChat API path and returns its answer; an error answer throws
     * WxPublicHttpException with WeChat's message.
     */
    public JSONObject callApi(String path, JSONObject body) {
        // fastjson's getIntValue gives 0 for a missing errcode, so successful answers that omit
        // the field pass. For example, {"errcode":40001,"errmsg":"x"} throws
        // WxPublicHttpException("x").
        JSONObject answer = JSON.parseObject(HttpService.sendPost(apiUrl + path, body.toJSONString()));
        if (answer.getIntValue("errcode") != 0) {
            throw new WxPublicHttpException(answer.getString("errmsg"));
        }
        return answer;
    }
}
