/*
 * Builds a paged notice list by running a count query first and fetching rows only when the count
 * is positive. Both queries receive the same condition object, so the total and the items are
 * filtered alike.
 */
package com.brivitra.system.notice;

import com.brivitra.partner.platform.common.basic.PagingResult;
import com.brivitra.system.notice.dal.mapper.NoticeDalMapper;
import com.brivitra.system.notice.query.condition.NoticeListCondition;
import com.brivitra.system.notice.query.dto.NoticeListDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NoticeQuery {
    @Autowired
    private NoticeDalMapper noticeDalMapper;

    public PagingResult<NoticeListDTO> noticeList(NoticeListCondition noticeListCondition) {
        PagingResult<NoticeListDTO> pagingResult = new PagingResult();
        int totalCount = noticeDalMapper.noticeSearchCount(noticeListCondition);
        // A count of zero skips the row query and returns an empty, non-null item list, leaving
        // total at whatever PagingResult's default is.
        if (totalCount > 0) {
            pagingResult.setTotal(totalCount);
            List<NoticeListDTO> noticeListDTO = noticeDalMapper.noticeSearch(noticeListCondition);
            pagingResult.setItems(noticeListDTO);
        } else {
            List<NoticeListDTO> noticeListDTO = new ArrayList();
            pagingResult.setItems(noticeListDTO);
        }
        return pagingResult;
    }
}
