/*
 * Signals that the requested accessToken does not exist, with error code 300002.
 */
package com.brivitra.accesstoken.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

/**
 * accessToken不存在
 */
public class AccessTokenNotException extends BaseException {

    public AccessTokenNotException() {
        super("300002", "accessToken不存在");
    }
}
