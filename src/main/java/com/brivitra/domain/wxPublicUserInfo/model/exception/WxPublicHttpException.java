/*
 * Thrown when a WeChat API answer has a non-zero errcode; code 700004, with WeChat's errmsg.
 */
package com.brivitra.domain.wxPublicUserInfo.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class WxPublicHttpException extends BaseException {

    public WxPublicHttpException(String message) {
        super("700004", message);
    }
}
