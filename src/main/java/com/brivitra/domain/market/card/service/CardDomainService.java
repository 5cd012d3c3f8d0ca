/*
 * A Spring service that joins merchant users, public account records and the store of card uses to
 * the WeChat consume endpoint. Its one method changes the UseCard it is passed: it fills in
 * merchantId, cardId and openid and then saves that same object. Failures along the way throw the
 * card exceptions and save nothing.
 */
package com.brivitra.domain.market.card.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.domain.identityaccess.model.MerchantUser;
import com.brivitra.domain.identityaccess.model.MerchantUserId;
import com.brivitra.domain.identityaccess.model.MerchantUserRepository;
import com.brivitra.domain.market.card.model.CardUseRepository;
import com.brivitra.domain.market.card.model.exception.CardMerchantNoExitException;
import com.brivitra.domain.market.card.model.exception.CardOtherException;
import com.brivitra.domain.market.card.model.exception.WXPublicNoExitException;
import com.brivitra.domain.market.card.service.model.UseCard;
import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfo;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfoRepository;
import com.brivinia.merchant.common.HttpService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class CardDomainService {

    /**
     * The base defaults to the public WeChat API host when wx.api.url is not set; each call
     * appends the access token.
     */
    @Value("${wx.api.url:https://api.weixin.qq.com}/card/code/consume?access_token=")
    private String consumeUrl;

    @Autowired
    private MerchantUserRepository merchantUserRepository;

    @Autowired
    private WxPublicUserInfoRepository wxPublicUserInfoRepository;

    @Autowired
    private CardUseRepository cardUseRepository;

    /**
     * Consumes the code at WeChat with the token of the merchant's public account and records the use
     * under the card_id and openid that WeChat answers.
     */
    public void useCode(UseCard useCard) {
        // A set merchantId takes priority; merchantUserId is looked up only when it is null, and
        // the id found is written back into useCard.
        if (useCard.getMerchantId() == null) {
            MerchantUser merchantUser = merchantUserRepository.fromId(new MerchantUserId(useCard.getMerchantUserId()));
            if (merchantUser == null) {
                throw new CardMerchantNoExitException();
            }
            useCard.setMerchantId(merchantUser.getMerchantId().getId());
        }
        WxPublicUserInfo wxPublicUserInfo = wxPublicUserInfoRepository.infoByMerchant(new WxPublicUserInfo(new MerchantId(useCard.getMerchantId())));
        // A state of "0" is handled the same as having no account at all.
        if (wxPublicUserInfo == null || "0".equals(wxPublicUserInfo.getState())) {
            throw new WXPublicNoExitException();
        }
        JSONObject body = new JSONObject();
        body.put("code", useCard.getCode());
        body.put("card_id", useCard.getCardId());
        JSONObject result = JSON.parseObject(HttpService.sendPost(consumeUrl + wxPublicUserInfo.getAuthorizerAccessToken(), body.toJSONString()));
        // Any reply whose errmsg is not "ok", including one with no errmsg, ends here before
        // anything is saved.
        if (!"ok".equals(result.getString("errmsg"))) {
            throw new CardOtherException("核销失败");
        }
        // Replaces the card id from the request with the one WeChat reports, so the saved record
        // matches WeChat's.
        useCard.setCardId(result.getJSONObject("card").getString("card_id"));
        useCard.setOpenid(result.getString("openid"));
        cardUseRepository.save(useCard);
    }
}
