/*
 * Holds merchantId and publicNameId, the two arguments allCardList takes.
 */
package com.brivitra.card.query.condition;

import lombok.Data;

@Data
public class CardAllCardListCondition {

    private Long merchantId;

    private String publicNameId;
}
