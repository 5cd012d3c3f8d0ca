/*
 * Filter for findOnlyApplication: the app id and an optional key.
 */
package com.brivitra.extendapplication.query.condition;

import lombok.Data;

@Data
public class OpenApplicationCondition {

    private String appId;

    private String key;
}
