package com.brivitra.commons.wx.auth;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.wx.auth.model.WebpageAccessTokenResp;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * WeChat web-page authorization. The address comes from wx.api.url, set when the context starts.
 */
@Component
public class WXAuthApiUtils {

    private static String apiUrl;

    @Value("${wx.api.url:https://api.weixin.qq.com}")
    public void setApiUrl(String url) {
        apiUrl = url;
    }

    /**
     * Exchanges a user's OAuth code for the user's web-page access token and openid.
     */
    public static WebpageAccessTokenResp userAccesstokenForPublicNumber(String appId, String secret, String code) {
        String url = apiUrl + "/sns/oauth2/access_token?appid=" + appId + "&secret=" + secret + "&code=" + code
                + "&grant_type=authorization_code";
        return JSON.parseObject(new RestTemplate().getForObject(url, String.class), WebpageAccessTokenResp.class);
    }
}
