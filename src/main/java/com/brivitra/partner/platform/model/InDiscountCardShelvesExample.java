/*
 * Example for in_discount_card_shelves; its only typed condition filters by merchant id.
 */
package com.brivitra.partner.platform.model;

public class InDiscountCardShelvesExample extends AbstractExample<InDiscountCardShelvesExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.Criteria {

        public Criteria andMerchantIdEqualTo(Long value) {
            // The condition text ends with its operator, and Example.Where_Clause appends the
            // bound value after it.
            addCriterion("merchant_id =", value);
            return this;
        }
    }
}
