/*
 * Query view of a public account with the same fields as InWXPublicUserInfo.
 */
package com.brivitra.wxPublic.query.dto;

import lombok.Data;

@Data
public class WxPublicUserInfoDTO {

    private Long id;

    private Long merchantId;

    private String authorizerAppid;

    private String userName;

    private String nickName;

    private String headImg;

    private String state;
}
