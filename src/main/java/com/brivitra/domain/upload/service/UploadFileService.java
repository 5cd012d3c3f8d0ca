package com.brivitra.domain.upload.service;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class UploadFileService {

    @Value("${upload.downloadUrl}")
    private String downloadUrl;

    /**
     * The download address of a stored file's key.
     */
    public String getDownloadUrl(String key) {
        return downloadUrl + key;
    }
}
