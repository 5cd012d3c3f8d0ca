/*
 * Paged search for a public account's materials by id, merchant and title.
 */
package com.brivitra.wxPublic.query.condition;

import com.brivitra.partner.platform.common.basic.QueryCondition;
import lombok.Data;

@Data
public class WxPublicMaterialCondition extends QueryCondition {

    /** The public account's id. */
    private Long id;

    private Long merchantId;

    private String title;

    /**
     * With an offset of 20 and a limit of 10 this yields "limit 20, 10"; getPage has to return a
     * page for this to work.
     */
    public String getMysqlQueryCondition() {
        Page page = getPage();
        return "limit " + page.getOffset() + ", " + page.getLimit();
    }
}
