/*
 * Thrown when no public account matches the lookup; error code 700001.
 */
package com.brivitra.domain.wxPublicUserInfo.model.exception;

import com.brivinia.partner.platform.service.exception.BaseException;

public class WxPublicNoException extends BaseException {

    public WxPublicNoException() {
        super("700001", "公众号不存在");
    }
}
