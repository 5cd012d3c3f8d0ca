/*
 * Thrown by useCode when there is no public account record or its state is "0"; its code is
 * 400008.
 */
package com.brivitra.domain.market.card.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class WXPublicNoExitException extends BaseException {

    public WXPublicNoExitException() {
        super("400008", "公众号不存在");
    }
}
