/*
 * General coupon part: common and advanced info plus its default_detail text.
 */
package com.brivitra.domain.market.card.model.createCard;

import lombok.Data;

@Data
public class GeneralCoupon {

    private BaseInfo base_info;

    private AdvancedInfo advanced_info;

    private String default_detail;
}
