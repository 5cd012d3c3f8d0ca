package com.brivitra.domain.market.card.model.pushWXCard;

import lombok.Data;

/**
 * The body of WeChat card/modifystock.
 */
@Data
public class AddInventory {

    private String card_id;

    private Integer increase_stock_value;

    private Integer reduce_stock_value;
}
