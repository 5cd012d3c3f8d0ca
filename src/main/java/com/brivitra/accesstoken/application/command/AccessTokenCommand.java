/*
 * Data holder for appid, secret, code and scope, with Lombok-generated accessors.
 */
package com.brivitra.accesstoken.application.command;

import lombok.Data;

@Data
public class AccessTokenCommand {

    private String appid;

    private String secret;

    private String code;

    private String scope;
}
