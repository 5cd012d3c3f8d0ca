/*
 * Holds token fields and an error code and message, all as strings, expiresIn included.
 */
package com.brivitra.accesstoken.application.command;

import lombok.Data;

@Data
public class FindAccessTokenCommand {

    private String accessToken;

    private String expiresIn;

    private String refreshToken;

    private String openid;

    private String errCode;

    private String errMsg;
}
