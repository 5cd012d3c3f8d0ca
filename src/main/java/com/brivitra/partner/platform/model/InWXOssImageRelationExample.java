/*
 * Builds query conditions for rows that link media to images: newCriteria supplies the subclass
 * criteria, whose two methods add equality tests on public_user_id and media_id and return this so
 * calls chain.
 */
package com.brivitra.partner.platform.model;

public class InWXOssImageRelationExample extends AbstractExample<InWXOssImageRelationExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.Criteria {

        public Criteria andPublicUserIdEqualTo(Long value) {
            addCriterion("public_user_id =", value);
            return this;
        }

        public Criteria andMediaIdEqualTo(String value) {
            addCriterion("media_id =", value);
            return this;
        }
    }
}
