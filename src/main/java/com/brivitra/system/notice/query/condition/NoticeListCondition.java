package com.brivitra.system.notice.query.condition;

import com.brivitra.partner.platform.common.basic.QueryCondition;
import lombok.Data;

/**
 * @description 公告列表
 */
@Data
public class NoticeListCondition extends QueryCondition {
}
