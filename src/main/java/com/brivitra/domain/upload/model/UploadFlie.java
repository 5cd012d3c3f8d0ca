/*
 * Result of a file upload: the file's link and its preview link.
 */
package com.brivitra.domain.upload.model;

import lombok.Data;

@Data
public class UploadFlie {
    private String link;
    private String previewLink;
}
