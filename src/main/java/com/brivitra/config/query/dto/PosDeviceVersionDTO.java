/*
 * Carries a new version label and a file total.
 */
package com.brivitra.config.query.dto;

import lombok.Data;

@Data
public class PosDeviceVersionDTO {
    private String newVersion;
    private Integer fileTotal;
}
