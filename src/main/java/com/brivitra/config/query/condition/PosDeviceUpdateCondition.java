/*
 * Holds newVersion with an offset and a length, both nullable Integers.
 */
package com.brivitra.config.query.condition;

import lombok.Data;

@Data
public class PosDeviceUpdateCondition {
    private String newVersion;
    private Integer offset;
    private Integer length;
}
