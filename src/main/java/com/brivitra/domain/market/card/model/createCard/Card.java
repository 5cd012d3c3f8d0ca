package com.brivitra.domain.market.card.model.createCard;

import lombok.Data;

/**
 * A card as WeChat card/create takes it and card/get gives it: its type and the part of that type.
 */
@Data
public class Card {

    private String card_type;

    private GeneralCoupon general_coupon;

    private Gift gift;

    private Discount discount;

    private Cash cash;

    private Groupon groupon;
}
