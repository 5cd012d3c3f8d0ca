/*
 * Error for a failed card sync, with code 400105 and a fixed message.
 */
package com.brivitra.domain.market.card.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class RefreshCodeException extends BaseException {

    public RefreshCodeException() {
        super("400105", "同步卡券失败");
    }
}
