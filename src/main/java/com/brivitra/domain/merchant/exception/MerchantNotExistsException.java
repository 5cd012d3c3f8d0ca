/*
 * Error for a merchant that does not exist, with code 100002; its message matches
 * CardMerchantNoExitException, but the code differs.
 */
package com.brivitra.domain.merchant.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class MerchantNotExistsException extends BaseException {

    public MerchantNotExistsException() {
        super("100002", "商户不存在");
    }
}
