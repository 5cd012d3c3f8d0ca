package com.brivitra.accesstoken.application.command;

import lombok.Data;

import java.util.Date;

/**
 * One row of in_authorize_token; as a query, the fields that are set are matched.
 */
@Data
public class AuthorizeTokenCommand {

    private Long id;

    private Long merchantId;

    private Long storeId;

    private Long storeUserId;

    private Long merchantUserId;

    private String code;

    private String accessToken;

    private String scope;

    private String refreshToken;

    private Date accessExpiresTime;

    private Date refreshExpiresTime;

    private Date createTime;
}
