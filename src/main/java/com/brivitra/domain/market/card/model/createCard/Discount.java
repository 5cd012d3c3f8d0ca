/*
 * Discount card part: common and advanced info plus the discount percent taken off.
 */
package com.brivitra.domain.market.card.model.createCard;

import lombok.Data;

@Data
public class Discount {

    private BaseInfo base_info;

    private AdvancedInfo advanced_info;

    private Integer discount;
}
