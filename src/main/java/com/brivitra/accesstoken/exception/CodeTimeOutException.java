/*
 * Signals that an authorization code has expired, carrying error code 300001.
 */
package com.brivitra.accesstoken.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

/**
 * code超时
 */
public class CodeTimeOutException extends BaseException {
    public CodeTimeOutException() {
        super("300001", "code超时");
    }
}
