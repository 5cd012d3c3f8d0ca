/*
 * Gift card part: common and advanced info plus the text of the gift.
 */
package com.brivitra.domain.market.card.model.createCard;

import lombok.Data;

@Data
public class Gift {

    private BaseInfo base_info;

    private AdvancedInfo advanced_info;

    private String gift;
}
