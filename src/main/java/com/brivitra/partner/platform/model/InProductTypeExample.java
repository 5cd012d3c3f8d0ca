/*
 * Query example for product types whose criteria add nothing beyond the base conditions.
 */
package com.brivitra.partner.platform.model;

public class InProductTypeExample extends AbstractExample<AbstractExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }
}
