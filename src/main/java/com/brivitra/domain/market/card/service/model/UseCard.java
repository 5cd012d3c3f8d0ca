package com.brivitra.domain.market.card.service.model;

import lombok.Data;

/**
 * A card code to consume, for the merchant given by merchantId or else by merchantUserId.
 */
@Data
public class UseCard {

    private Long merchantUserId;

    private Long merchantId;

    private String code;

    private String cardId;

    private String openid;
}
