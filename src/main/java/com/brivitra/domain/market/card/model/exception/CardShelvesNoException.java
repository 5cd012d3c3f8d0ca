/*
 * Error for a card shelf that does not exist, with code 400005.
 */
package com.brivitra.domain.market.card.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class CardShelvesNoException extends BaseException {

    public CardShelvesNoException() {
        super("400005", "卡券货架不存在");
    }
}
