/*
 * Returns a merchant's public account access token as stored in WxPublicUserInfo, read through the
 * repository rather than from Redis.
 */
package com.brivitra.member.domain.member.service;

import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfo;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfoRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MemberRedisDomainService {

    @Autowired
    private WxPublicUserInfoRepository wxPublicUserInfoRepository;

    /**
     * The authorizer access token stored with the merchant's public account, null when it has none.
     */
    public String getMerchantAccessToken(Long merchantId) {
        // The lookup is by merchant only and checks no state, so a stored token is returned even
        // for an account that checkPublic would reject as not authorized.
        WxPublicUserInfo info = wxPublicUserInfoRepository.infoByMerchant(new WxPublicUserInfo(new MerchantId(merchantId)));
        return info == null ? null : info.getAuthorizerAccessToken();
    }
}
