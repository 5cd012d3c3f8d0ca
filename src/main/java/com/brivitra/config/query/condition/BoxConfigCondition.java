/*
 * Adds a name filter to QueryCondition; equals and hashCode include the inherited fields too.
 */
package com.brivitra.config.query.condition;

import com.brivitra.partner.platform.common.basic.QueryCondition;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class BoxConfigCondition extends QueryCondition {
    private String name;
}
