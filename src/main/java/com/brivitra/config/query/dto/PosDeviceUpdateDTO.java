/*
 * Carries the upgrade file's data as a string.
 */
package com.brivitra.config.query.dto;

import lombok.Data;

@Data
public class PosDeviceUpdateDTO {
    private String byteDate; // 升级文件byte数据
}
