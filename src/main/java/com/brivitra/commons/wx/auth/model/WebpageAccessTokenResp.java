/*
 * Field names keep the answer's snake_case keys so they bind by name; expires_in is an Integer.
 */
package com.brivitra.commons.wx.auth.model;

import lombok.Data;

/**
 * WeChat's answer to sns/oauth2/access_token.
 */
@Data
public class WebpageAccessTokenResp {

    private String access_token;

    private Integer expires_in;

    private String refresh_token;

    private String openid;

    private String scope;
}
