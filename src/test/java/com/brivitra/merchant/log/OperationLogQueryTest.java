/*
 * Checks that the operation-log search filters by user name and IP, returns the newest rows first
 * and splits them into pages. Four rows are inserted one minute apart, so their order is fixed.
 * The same condition is then read as page one and as page two.
 */
package com.brivitra.merchant.log;

import com.brivitra.IntegrationTest;
import com.brivitra.merchant.log.query.OperationLogQuery;
import com.brivitra.merchant.log.query.condition.OperationLogCondition;
import com.brivitra.partner.platform.common.basic.PagingResult;
import com.brivitra.partner.platform.model.InOperationLog;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

class OperationLogQueryTest extends IntegrationTest {

    @Autowired
    private OperationLogQuery operationLogQuery;

    @Test
    void filtersByUserNameAndIpNewestFirstOnePage() {
        // The nanosecond suffix makes the user name unique, so rows from other runs cannot match.
        String user = "user" + System.nanoTime();
        String sql = "insert into in_operation_log (user_name, ip, operation, oper_time) values (?, ?, ?, now() - interval ? minute)";
        insert(sql, "a" + user + "z", "10.1.2.3", "first", 3);
        insert(sql, user, "10.1.2.4", "second", 2);
        insert(sql, user, "10.1.2.5", "third", 1);
        insert(sql, user, "192.168.0.1", "other ip", 0);

        OperationLogCondition condition = new OperationLogCondition();
        condition.setUserName(user);
        condition.setIp("1.2.");
        condition.setPageSize(2);
        condition.setPageNumber(1);
        PagingResult<InOperationLog> page = operationLogQuery.searchAllapplicationList(condition);
        // The total counts all 3 matching rows, while the page holds only pageSize 2 of them. The
        // smallest minute offset, which is the newest row, comes first.
        assertEquals(3, page.getTotal());
        assertEquals(2, page.getItems().size());
        assertEquals("third", page.getItems().get(0).getOperation());
        assertEquals("second", page.getItems().get(1).getOperation());

        // Page numbers start at 1, so page 2 holds the one remaining row, the oldest.
        condition.setPageNumber(2);
        assertEquals("first", operationLogQuery.searchAllapplicationList(condition).getItems().get(0).getOperation());
    }
}
