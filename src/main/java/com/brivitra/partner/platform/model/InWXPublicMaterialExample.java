/*
 * Query example for public account materials: the criteria add equality tests on public_user_id
 * and is_update, each returning this so several conditions chain into one group.
 */
package com.brivitra.partner.platform.model;

public class InWXPublicMaterialExample extends AbstractExample<InWXPublicMaterialExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.Criteria {

        public Criteria andPublicUserIdEqualTo(Long value) {
            addCriterion("public_user_id =", value);
            return this;
        }

        public Criteria andIsUpdateEqualTo(String value) {
            addCriterion("is_update =", value);
            return this;
        }
    }
}
