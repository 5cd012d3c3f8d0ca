/*
 * Holds a single deviceVersion string, with Lombok accessors.
 */
package com.brivitra.config.query.condition;

import lombok.Data;

@Data
public class PosDeviceVersionCondition {
    private String deviceVersion;
}
