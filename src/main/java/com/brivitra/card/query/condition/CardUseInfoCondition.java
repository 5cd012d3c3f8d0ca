/*
 * Holds a merchantUserId and a code, as mutable Lombok fields.
 */
package com.brivitra.card.query.condition;

import lombok.Data;

@Data
public class CardUseInfoCondition {

    private Long merchantUserId;

    private String code;
}
