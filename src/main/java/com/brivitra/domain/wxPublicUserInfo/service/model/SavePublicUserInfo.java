/*
 * Input of savePublicUserInfo: the merchant and WeChat's authorization code.
 */
package com.brivitra.domain.wxPublicUserInfo.service.model;

import lombok.Data;

@Data
public class SavePublicUserInfo {

    private Long merchantId;

    private String auth_code;
}
