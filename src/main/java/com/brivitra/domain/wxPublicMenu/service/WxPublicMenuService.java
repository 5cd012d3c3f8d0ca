/*
 * Guards calls made on behalf of a merchant's public account. checkPublic looks the account up by
 * merchant and account id together, rejects it if it is missing or not authorized, and otherwise
 * returns the stored authorizer access token used for WeChat API calls.
 */
package com.brivitra.domain.wxPublicMenu.service;

import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfo;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfoId;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfoRepository;
import com.brivitra.domain.wxPublicUserInfo.model.exception.WxPublicAccreditNoException;
import com.brivitra.domain.wxPublicUserInfo.model.exception.WxPublicNoException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxPublicMenuService {

    @Autowired
    private WxPublicUserInfoRepository wxPublicUserInfoRepository;

    /**
     * The access token of the merchant's account, which must be authorized (state "1").
     */
    public String checkPublic(Long publicUserInfoId, Long merchantId) {
        // The probe carries both the merchant id and the account id, so the repository lookup can
        // match on the pair.
        WxPublicUserInfo wxPublicUserInfo = new WxPublicUserInfo(new MerchantId(merchantId));
        wxPublicUserInfo.setId(new WxPublicUserInfoId(publicUserInfoId));
        WxPublicUserInfo publicUserInfo = wxPublicUserInfoRepository.infoByMerchantAndPublicUser(wxPublicUserInfo);
        // A missing account throws WxPublicNoException (700001). Any state other than "1",
        // including null, throws WxPublicAccreditNoException (700002).
        if (publicUserInfo == null) throw new WxPublicNoException();
        if (!"1".equals(publicUserInfo.getState())) throw new WxPublicAccreditNoException();
        return publicUserInfo.getAuthorizerAccessToken();
    }
}
