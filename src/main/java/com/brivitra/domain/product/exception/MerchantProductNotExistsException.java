/*
 * Error for a merchant product that does not exist, with code 600002 and a fixed message.
 */
package com.brivitra.domain.product.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class MerchantProductNotExistsException extends BaseException {

    public MerchantProductNotExistsException() {
        super("600002", "商户产品不存在");
    }
}
