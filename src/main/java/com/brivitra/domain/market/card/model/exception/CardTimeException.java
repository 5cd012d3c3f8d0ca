/*
 * Error for wrong card time settings, with code 400006 and a fixed message.
 */
package com.brivitra.domain.market.card.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class CardTimeException extends BaseException {

    public CardTimeException() {
        super("400006", "卡券时间有误");
    }
}
