/*
 * A BaseException fixed to code "100001" and its preset message; it takes no arguments.
 */
package com.brivitra.domain.identityaccess.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class MerchantUserNotExistsException extends BaseException {

    public MerchantUserNotExistsException() {
        super("100001", "商户用户不存在");
    }
}
