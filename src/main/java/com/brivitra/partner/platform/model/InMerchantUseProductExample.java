/*
 * Base Criteria has no public conditions; only order and page apply.
 */
package com.brivitra.partner.platform.model;

public class InMerchantUseProductExample extends AbstractExample<AbstractExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }
}
