/*
 * Carries the merchant, store and user profile built by AccessTokenQuery, plus errCode and errMsg,
 * which are set only when a check fails. Lombok generates the accessors.
 */
package com.brivitra.accesstoken.query.dto;

import lombok.Data;

@Data
public class MerchantInformationDTO {

    private String openid;

    private String realname;

    private String email;

    private String mobilePhone;

    private String merchantNo;

    private String merchantName;

    private String merchantContact;

    private String merchantPhone;

    private String merchantEmail;

    private String role;

    private String storeName;

    private String storePhone;

    private String storeNo;

    private String errCode;

    private String errMsg;
}
