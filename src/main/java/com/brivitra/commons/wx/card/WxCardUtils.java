package com.brivitra.commons.wx.card;

import com.brivinia.merchant.common.HttpService;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * WeChat card calls. The address comes from wx.api.url, set when the context starts.
 */
@Component
public class WxCardUtils {

    private static String apiUrl;

    @Value("${wx.api.url:https://api.weixin.qq.com}")
    public void setApiUrl(String url) {
        apiUrl = url;
    }

    /**
     * WeChat's card/get answer for the card, as text.
     */
    public static String getCardDetail(String accessToken, String cardId) {
        return HttpService.sendPost(apiUrl + "/card/get?access_token=" + accessToken, "{\"card_id\":\"" + cardId + "\"}");
    }
}
