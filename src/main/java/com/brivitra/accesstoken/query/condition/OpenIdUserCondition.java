/*
 * Data holder pairing an openid with an accessToken, with Lombok accessors.
 */
package com.brivitra.accesstoken.query.condition;

import lombok.Data;

@Data
public class OpenIdUserCondition {

    private String openid;

    private String accessToken;
}
