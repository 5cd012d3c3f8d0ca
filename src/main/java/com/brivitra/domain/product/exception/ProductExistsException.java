/*
 * Error for a product that has already been applied for, with code 600001.
 */
package com.brivitra.domain.product.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class ProductExistsException extends BaseException {

    public ProductExistsException() {
        super("600001", "产品已申请");
    }
}
