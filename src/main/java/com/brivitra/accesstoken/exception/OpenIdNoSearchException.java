/*
 * Signals that no openId was found for the user, carrying error code 300000.
 */
package com.brivitra.accesstoken.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

/**
 * 用户的openId未找到
 */
public class OpenIdNoSearchException extends BaseException {

    public OpenIdNoSearchException() {
        super("300000", "用户的openId未找到");
    }
}
