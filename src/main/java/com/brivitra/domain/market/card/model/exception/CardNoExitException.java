/*
 * Error for a card that does not exist, with code 400101 and a fixed message.
 */
package com.brivitra.domain.market.card.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class CardNoExitException extends BaseException {

    public CardNoExitException() {
        super("400101", "卡券不存在");
    }
}
