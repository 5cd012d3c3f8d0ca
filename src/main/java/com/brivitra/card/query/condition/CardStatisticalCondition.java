/*
 * Holds a merchantUserId and a time kept as a String.
 */
package com.brivitra.card.query.condition;

import lombok.Data;

@Data
public class CardStatisticalCondition {

    private Long merchantUserId;

    private String time;
}
