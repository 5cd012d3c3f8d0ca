/*
 * Error for a wrong card type, with code 400104 and a fixed message.
 */
package com.brivitra.domain.market.card.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class CardTypeException extends BaseException {

    public CardTypeException() {
        super("400104", "卡券类型错误");
    }
}
