/*
 * Declares two lookups over operation logs that take one condition object: a list of log rows, and
 * the count of matching rows.
 */
package com.brivitra.merchant.log.dal.mapper;

import com.brivitra.merchant.log.query.condition.OperationLogCondition;
import com.brivitra.merchant.log.query.dto.OperationLogDTO;

import java.util.List;

public interface OperationLogDalMapper {

    List<OperationLogDTO> searchLogList(OperationLogCondition condition);

    int searchLogCount(OperationLogCondition condition);

}
