/*
 * Thrown by useCode when the merchant user cannot be found; its code is 400003.
 */
package com.brivitra.domain.market.card.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class CardMerchantNoExitException extends BaseException {

    public CardMerchantNoExitException() {
        super("400003", "商户不存在");
    }
}
