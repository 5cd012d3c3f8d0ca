/*
 * Returned by merchantUserIdInfo: merchantId, state, WXpublicPrimevalId and authorizerAccessToken.
 */
package com.brivitra.card.query.dto;

import lombok.Data;

@Data
public class MerchantUserInfoDTO {

    private Long merchantId;

    private String state;

    private String WXpublicPrimevalId;

    private String authorizerAccessToken;
}
