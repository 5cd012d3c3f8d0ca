package com.brivinia.partner.platform.service.exception;

import lombok.Getter;

/**
 * A business failure with its error code.
 */
@Getter
public class BaseException extends RuntimeException {

    private final String code;

    public BaseException(String code, String message) {
        super(message);
        this.code = code;
    }
}
