/*
 * POS device error for which the caller chooses both the code and the message.
 */
package com.brivitra.domain.posDevice.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class PosDeviceException extends BaseException {

    public PosDeviceException(String code, String message) {
        super(code, message);
    }
}
