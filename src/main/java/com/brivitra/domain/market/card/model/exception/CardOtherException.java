/*
 * Card error with code 400102 and a message the caller supplies, such as a failed consume.
 */
package com.brivitra.domain.market.card.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class CardOtherException extends BaseException {

    public CardOtherException(String message) {
        super("400102", message);
    }
}
