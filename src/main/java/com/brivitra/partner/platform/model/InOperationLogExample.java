/*
 * Example for operation logs, filtering by user name and ip with LIKE.
 */
package com.brivitra.partner.platform.model;

public class InOperationLogExample extends AbstractExample<InOperationLogExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.Criteria {

        public Criteria andUserNameLike(String value) {
            // The value is bound unchanged, so callers must add any % wildcards themselves;
            // without them LIKE matches the exact text only.
            addCriterion("user_name like", value);
            return this;
        }

        public Criteria andIpLike(String value) {
            addCriterion("ip like", value);
            return this;
        }
    }
}
