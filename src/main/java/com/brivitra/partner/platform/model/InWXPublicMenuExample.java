/*
 * Query example for menu rows: the criteria add equality tests on public_user_id and p_id, each
 * returning this, so one account's entries with a given p_id can be selected.
 */
package com.brivitra.partner.platform.model;

public class InWXPublicMenuExample extends AbstractExample<InWXPublicMenuExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.Criteria {

        public Criteria andPublicUserIdEqualTo(Long value) {
            addCriterion("public_user_id =", value);
            return this;
        }

        public Criteria andPIdEqualTo(Long value) {
            addCriterion("p_id =", value);
            return this;
        }
    }
}
