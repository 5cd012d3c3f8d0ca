/*
 * Merchant id and authorization code used to save a merchant's authorized public account.
 */
package com.brivitra.wxPublic.application.command;

import lombok.Data;

@Data
public class SavePublicUserInfoCommand {

    private Long merchantId;

    /** 商户授权后微信回调的授权码 */
    private String auth_code;
}
