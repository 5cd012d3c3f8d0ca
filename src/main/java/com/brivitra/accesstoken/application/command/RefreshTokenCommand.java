/*
 * Data holder pairing an appid with a refreshToken, with Lombok accessors.
 */
package com.brivitra.accesstoken.application.command;

import lombok.Data;

@Data
public class RefreshTokenCommand {

    private String appid;

    private String refreshToken;
}
