package com.brivitra.domain.market.card.model.editCard;

import lombok.Data;

/**
 * The body of WeChat card/update: the card id and the part of its type.
 */
@Data
public class UdateCard {

    private String card_id;

    private UdateGeneralCoupon general_coupon;

    private UdateGift gift;

    private UdateDiscount discount;

    private UdateCash cash;

    private UdateGroupon groupon;
}
