/*
 * Paging input shared by list conditions, turned into the offset/limit Page that AbstractExample
 * carries.
 */
package com.brivitra.partner.platform.common.basic;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The paging of a list query: pageNumber counts from 1.
 */
@Data
public class QueryCondition {

    private int pageNumber = 1;

    private int pageSize = 10;

    public Page getPage() {
        // pageNumber 3 with pageSize 10 gives offset 20 and limit 10. pageNumber 0 would give a
        // negative offset, since nothing here checks the range.
        return new Page((pageNumber - 1) * pageSize, pageSize);
    }

    @Data
    @AllArgsConstructor
    public static class Page {

        private int offset;

        private int limit;
    }
}
