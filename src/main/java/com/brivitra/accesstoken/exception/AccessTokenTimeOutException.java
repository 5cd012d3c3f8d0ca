/*
 * Signals that an accessToken has expired, carrying error code 300005 and a matching message.
 */
package com.brivitra.accesstoken.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

/**
 * accessToken超时
 */
public class AccessTokenTimeOutException extends BaseException {
    public AccessTokenTimeOutException() {
        super("300005", "accessToken超时");
    }
}
