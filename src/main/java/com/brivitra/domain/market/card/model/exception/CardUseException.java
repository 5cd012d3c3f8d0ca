/*
 * Error for a card that is missing or cannot be consumed, with code 400007.
 */
package com.brivitra.domain.market.card.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class CardUseException extends BaseException {

    public CardUseException() {
        super("400007", "卡券不存在或不可核销");
    }
}
