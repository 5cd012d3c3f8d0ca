/*
 * Error for a public account that has not been authorized, with code 400009.
 */
package com.brivitra.domain.market.card.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class WXPublicStatusNoException extends BaseException {

    public WXPublicStatusNoException() {
        super("400009", "公众号未授权");
    }
}
