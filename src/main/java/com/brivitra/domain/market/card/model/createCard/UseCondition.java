/*
 * A single flag for whether the card may be combined with other discounts.
 */
package com.brivitra.domain.market.card.model.createCard;

import lombok.Data;

@Data
public class UseCondition {

    private Boolean can_use_with_other_discount;
}
