/*
 * MyBatis mapper for notice search: it returns a row count and a list of rows for one
 * NoticeListCondition, which statements reference under the name noticeListCondition.
 */
package com.brivitra.system.notice.dal.mapper;

import com.brivitra.system.notice.query.condition.NoticeListCondition;
import com.brivitra.system.notice.query.dto.NoticeListDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * @description 公告
 */
public interface NoticeDalMapper {

    int noticeSearchCount(@Param("noticeListCondition") NoticeListCondition noticeListCondition);

    List<NoticeListDTO> noticeSearch(@Param("noticeListCondition") NoticeListCondition noticeListCondition);

}
