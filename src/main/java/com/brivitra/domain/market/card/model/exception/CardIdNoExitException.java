/*
 * Error for a card ID that does not exist, with code 400002.
 */
package com.brivitra.domain.market.card.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class CardIdNoExitException extends BaseException {

    public CardIdNoExitException() {
        super("400002", "卡券ID不存在");
    }
}
