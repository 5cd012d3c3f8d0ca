package com.brivitra.partner.platform.model;

import com.brivitra.partner.platform.common.basic.QueryCondition;
import lombok.Data;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

/**
 * What the In* example classes share: criteria joined by OR, each a list of conditions joined by
 * AND, an order and a page. Mapper XML renders it through Example.Where_Clause.
 */
@Data
public abstract class AbstractExample<C extends AbstractExample.Criteria> {

    private String orderByClause;

    private QueryCondition.Page page;

    private final List<C> oredCriteria = new ArrayList<>();

    public C createCriteria() {
        C criteria = newCriteria();
        oredCriteria.add(criteria);
        return criteria;
    }

    protected abstract C newCriteria();

    public static class Criteria {

        @Getter
        private final List<Criterion> criteria = new ArrayList<>();

        public boolean isValid() {
            return !criteria.isEmpty();
        }

        protected void addCriterion(String condition, Object value) {
            criteria.add(new Criterion(condition, value));
        }
    }

    @Getter
    public static class Criterion {

        private final String condition;

        private final Object value;

        private final boolean listValue;

        Criterion(String condition, Object value) {
            this.condition = condition;
            this.value = value;
            this.listValue = value instanceof List;
        }
    }
}
