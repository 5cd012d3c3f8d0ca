package com.brivitra.payment.application.result;

import lombok.Data;

/**
 * The public account's app id and secret that a merchant's pay entry uses.
 */
@Data
public class PublicConfigResult {

    private String appId;

    private String secret;
}
