/*
 * Operation log list filter: user name and ip, plus the paging inherited from QueryCondition.
 */
package com.brivitra.merchant.log.query.condition;

import com.brivitra.partner.platform.common.basic.QueryCondition;
import lombok.Data;

@Data
public class OperationLogCondition extends QueryCondition {

    private String userName;

    private String ip;
}
