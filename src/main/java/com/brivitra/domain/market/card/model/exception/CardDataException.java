/*
 * Error for wrong card data, with code 400001 and a fixed Chinese message.
 */
package com.brivitra.domain.market.card.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class CardDataException extends BaseException {

    public CardDataException() {
        super("400001", "卡券信息有误");
    }
}
