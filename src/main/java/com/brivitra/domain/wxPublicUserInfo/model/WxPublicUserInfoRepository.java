/*
 * Storage of merchants' public accounts. Each lookup takes a probe WxPublicUserInfo with only its
 * key fields set: merchant id, authorizer appid, or merchant plus account id.
 */
package com.brivitra.domain.wxPublicUserInfo.model;

public interface WxPublicUserInfoRepository {

    void save(WxPublicUserInfo wxPublicUserInfo);

    void update(WxPublicUserInfo wxPublicUserInfo);

    WxPublicUserInfo infoByMerchant(WxPublicUserInfo wxPublicUserInfo);

    WxPublicUserInfo infoByAuthorizerAppid(WxPublicUserInfo wxPublicUserInfo);

    WxPublicUserInfo infoByMerchantAndPublicUser(WxPublicUserInfo wxPublicUserInfo);
}
