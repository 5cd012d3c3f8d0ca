/*
 * Signals that a refreshToken has expired, carrying error code 300004 and a matching message.
 */
package com.brivitra.accesstoken.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

/**
 * refreshToken超时
 */
public class RefreshTokenTimeOutException extends BaseException {

    public RefreshTokenTimeOutException() {
        super("300004", "refreshToken超时");
    }
}
