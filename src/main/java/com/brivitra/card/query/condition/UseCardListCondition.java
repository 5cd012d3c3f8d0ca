/*
 * Filter for useCardList and its count, adding merchantUserId and code to QueryCondition.
 */
package com.brivitra.card.query.condition;

import com.brivitra.partner.platform.common.basic.QueryCondition;
import lombok.Data;

@Data
public class UseCardListCondition extends QueryCondition {

    private Long merchantUserId;

    private String code;
}
