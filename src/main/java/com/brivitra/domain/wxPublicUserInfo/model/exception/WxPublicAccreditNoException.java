/*
 * Thrown when a public account exists but its state is not authorized; error code 700002.
 */
package com.brivitra.domain.wxPublicUserInfo.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class WxPublicAccreditNoException extends BaseException {

    public WxPublicAccreditNoException() {
        super("700002", "公众号未授权");
    }
}
