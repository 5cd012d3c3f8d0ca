/*
 * Thrown when a requested public account menu does not exist; error code 700003.
 */
package com.brivitra.domain.wxPublicUserInfo.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class WxPublicIsMenuNoException extends BaseException {

    public WxPublicIsMenuNoException() {
        super("700003", "菜单不存在");
    }
}
