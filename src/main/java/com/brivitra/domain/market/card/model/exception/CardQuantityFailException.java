/*
 * Error for a failed change to a card's stock, with code 400103 and a fixed message.
 */
package com.brivitra.domain.market.card.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class CardQuantityFailException extends BaseException {

    public CardQuantityFailException() {
        super("400103", "修改库存失败");
    }
}
