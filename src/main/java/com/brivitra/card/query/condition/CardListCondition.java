/*
 * Filter passed to CardList and CardListCount; adds merchantUserId, title, codeType and status to
 * QueryCondition.
 */
package com.brivitra.card.query.condition;

import com.brivitra.partner.platform.common.basic.QueryCondition;
import lombok.Data;

@Data
public class CardListCondition extends QueryCondition {

    private Long merchantUserId;

    private String title;

    private Byte codeType;

    private Byte status;
}
