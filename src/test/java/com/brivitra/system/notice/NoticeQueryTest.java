/*
 * Checks that the notice list reports the count of all notices as its total but returns only
 * pageSize items, newest create_time first. One notice is dated a day ahead, so it sorts above
 * every existing notice.
 */
package com.brivitra.system.notice;

import com.brivitra.IntegrationTest;
import com.brivitra.partner.platform.common.basic.PagingResult;
import com.brivitra.system.notice.query.condition.NoticeListCondition;
import com.brivitra.system.notice.query.dto.NoticeListDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

class NoticeQueryTest extends IntegrationTest {

    @Autowired
    private NoticeQuery noticeQuery;

    @Test
    void totalAndOnePage() {
        String title = "notice" + System.nanoTime();
        insert("insert into in_notice (title, content, create_time) values (?, ?, now() + interval 1 day)", title, "text");
        insert("insert into in_notice (title, content, create_time) values (?, ?, now())", "older", "text");

        NoticeListCondition condition = new NoticeListCondition();
        // The page number stays at its default, which must yield the first page for the title
        // check to hold.
        condition.setPageSize(1);
        PagingResult<NoticeListDTO> page = noticeQuery.noticeList(condition);
        assertEquals(jdbc.queryForObject("select count(*) from in_notice", Integer.class), page.getTotal());
        assertEquals(1, page.getItems().size());
        assertEquals(title, page.getItems().get(0).getTitle());
    }
}
