/*
 * Holds merchantId and merchantUserId as mutable Lombok fields.
 */
package com.brivitra.card.query.condition;

import lombok.Data;

@Data
public class CardShelvesCondition {

    private Long merchantId;

    private Long merchantUserId;
}
