package com.brivitra.domain.wxPublicUserInfo.model;

import com.brivitra.domain.merchant.model.MerchantId;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A merchant's WeChat public account, as authorized to the platform. State "1" is authorized,
 * "0" is not.
 */
@Data
@NoArgsConstructor
public class WxPublicUserInfo {

    private WxPublicUserInfoId id;

    private MerchantId merchantId;

    private String authorizerAppid;

    private String authorizerAccessToken;

    private String authorizerRefreshToken;

    /**
     * The account's original id, gh_...
     */
    private String userName;

    private String nickName;

    private String headImg;

    private String state;

    private String apiTicket;

    private String jsapiTicket;

    public WxPublicUserInfo(MerchantId merchantId) {
        this.merchantId = merchantId;
    }

    public WxPublicUserInfo(String authorizerAppid) {
        this.authorizerAppid = authorizerAppid;
    }

    public void editStatus(String state) {
        this.state = state;
    }
}
