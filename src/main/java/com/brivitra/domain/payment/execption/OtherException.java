/*
 * Payment error with code 000001 and whatever message the caller passes in.
 */
package com.brivitra.domain.payment.execption;

import com.brivinia.partner.platform.service.exception.BaseException;

public class OtherException extends BaseException {

    public OtherException(String message) {
        super("000001", message);
    }
}
