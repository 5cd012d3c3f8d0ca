/*
 * Group deal card part: common and advanced info plus its deal_detail text.
 */
package com.brivitra.domain.market.card.model.createCard;

import lombok.Data;

@Data
public class Groupon {

    private BaseInfo base_info;

    private AdvancedInfo advanced_info;

    private String deal_detail;
}
