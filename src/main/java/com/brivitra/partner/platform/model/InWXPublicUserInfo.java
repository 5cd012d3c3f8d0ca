/*
 * Public account of a merchant: app id, user name, nickname, head image and a state string.
 */
package com.brivitra.partner.platform.model;

import lombok.Data;

@Data
public class InWXPublicUserInfo {

    private Long id;

    private Long merchantId;

    private String authorizerAppid;

    private String userName;

    private String nickName;

    private String headImg;

    private String state;
}
