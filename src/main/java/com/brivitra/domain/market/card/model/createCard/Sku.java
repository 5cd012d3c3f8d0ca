/*
 * Stock of a card: its quantity and total_quantity, both nullable wrappers.
 */
package com.brivitra.domain.market.card.model.createCard;

import lombok.Data;

@Data
public class Sku {

    private Integer quantity;

    private Integer total_quantity;
}
