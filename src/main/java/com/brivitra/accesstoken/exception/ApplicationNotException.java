/*
 * Signals that the application is not unique or cannot be found, with error code 300003.
 */
package com.brivitra.accesstoken.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

/**
 * 应用不唯一或不存在
 */
public class ApplicationNotException extends BaseException {
    public ApplicationNotException() {
        super("300003", "应用不唯一或不存在");
    }
}
