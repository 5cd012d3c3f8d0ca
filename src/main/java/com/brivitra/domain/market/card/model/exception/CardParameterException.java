/*
 * Error for bad parameters, with code 400004 and a fixed Chinese message.
 */
package com.brivitra.domain.market.card.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class CardParameterException extends BaseException {

    public CardParameterException() {
        super("400004", "参数错误");
    }
}
