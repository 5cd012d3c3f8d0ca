/*
 * Builds a paged search of operation log records, filtered by optional substring matches on user
 * name and IP. The count runs first on the filter alone. Only when it is positive are paging and
 * newest-first ordering added and the rows fetched. The total and the rows are returned together
 * in one paging result.
 */
package com.brivitra.merchant.log.query;

import com.brivitra.merchant.log.query.condition.OperationLogCondition;
import com.brivitra.partner.platform.common.basic.PagingResult;
import com.brivitra.partner.platform.dao.InOperationLogMapper;
import com.brivitra.partner.platform.model.InOperationLog;
import com.brivitra.partner.platform.model.InOperationLogExample;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OperationLogQuery {

    @Autowired
    private InOperationLogMapper operationLogMapper;

    public PagingResult<InOperationLog> searchAllapplicationList(OperationLogCondition c) {
        InOperationLogExample example = new InOperationLogExample();
        InOperationLogExample.Criteria criteria = example.createCriteria();
        // A blank or null value adds no filter; any other value becomes a contains match, so
        // "10.0" matches any IP that holds that text.
        if (StringUtils.isNotBlank(c.getUserName())) {
            criteria.andUserNameLike("%" + c.getUserName() + "%");
        }

        if (StringUtils.isNotBlank(c.getIp())) {
            criteria.andIpLike("%" + c.getIp() + "%");
        }

        Integer totalCount = operationLogMapper.countByExample(example);
        List<InOperationLog> items = Collections.EMPTY_LIST;
        // With zero matches the select is skipped and the shared empty list is returned with a
        // total of 0.
        if(totalCount > 0) {
            // Paging and ordering are set on the same example object only after the count has run.
            example.setPage(c.getPage());
            example.setOrderByClause("iol.oper_time desc");
            items =  operationLogMapper.selectByExample(example);
        }
        return new PagingResult<>(totalCount, items);
    }
}
