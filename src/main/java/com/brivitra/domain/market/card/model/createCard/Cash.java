/*
 * Cash card part: the common info, plus the least_cost threshold and the reduce_cost amount taken
 * off.
 */
package com.brivitra.domain.market.card.model.createCard;

import lombok.Data;

@Data
public class Cash {

    private BaseInfo base_info;

    private AdvancedInfo advanced_info;

    private Integer least_cost;

    private Integer reduce_cost;
}
