/*
 * Holds merchantUserId and the productId that checkProductAudit also takes.
 */
package com.brivitra.card.query.condition;

import lombok.Data;

@Data
public class CheckCardCondition {

    private Long merchantUserId;

    private Long productId;
}
