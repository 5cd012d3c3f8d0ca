/*
 * Query example for material detail rows; its criteria add only an equality test on media_id and
 * return this so calls chain.
 */
package com.brivitra.partner.platform.model;

public class InWXPublicMaterialDetailExample extends AbstractExample<InWXPublicMaterialDetailExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.Criteria {

        public Criteria andMediaIdEqualTo(String value) {
            addCriterion("media_id =", value);
            return this;
        }
    }
}
