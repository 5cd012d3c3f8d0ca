/*
 * Thrown when a file upload fails; carries error code "000001" and a fixed message.
 */
package com.brivitra.domain.upload.service;

import com.brivinia.partner.platform.service.exception.BaseException;

public class UploadFileException extends BaseException {

    public UploadFileException() {
        super("000001", "文件上传失败");
    }
}
