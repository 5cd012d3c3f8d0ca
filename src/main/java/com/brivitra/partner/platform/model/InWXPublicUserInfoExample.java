/*
 * Query example for public account rows: the criteria add equality tests on id, merchant_id and
 * state, each returning this so conditions chain. state is compared as a string, so callers pass
 * values such as "1" rather than numbers.
 */
package com.brivitra.partner.platform.model;

public class InWXPublicUserInfoExample extends AbstractExample<InWXPublicUserInfoExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.Criteria {

        public Criteria andIdEqualTo(Long value) {
            addCriterion("id =", value);
            return this;
        }

        public Criteria andMerchantIdEqualTo(Long value) {
            addCriterion("merchant_id =", value);
            return this;
        }

        public Criteria andStateEqualTo(String value) {
            addCriterion("state =", value);
            return this;
        }
    }
}
