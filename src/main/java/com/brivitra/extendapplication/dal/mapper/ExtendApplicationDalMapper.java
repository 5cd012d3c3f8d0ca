package com.brivitra.extendapplication.dal.mapper;

import com.brivitra.extendapplication.query.condition.OpenApplicationCondition;

public interface ExtendApplicationDalMapper {

    /**
     * How many open applications have the app id, and the key when one is given.
     */
    Integer findOnlyApplication(OpenApplicationCondition condition);
}
