/*
 * Carries the card and merchant ids used to save a card.
 */
package com.brivitra.card.application.command;

import lombok.Data;

@Data
public class CardPutCommand {

    /**
     * 保存卡券所需参数
     */
    private Long cardId;

    private Long merchantUserId;

    private Long merchantId;
}
