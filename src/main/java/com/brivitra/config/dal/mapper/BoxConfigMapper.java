/*
 * Declares MyBatis mapper methods for box configuration. Two take a command object, a select that
 * returns results and an insert, and two take a condition object, one returning a count and one a
 * list of DTOs.
 */
package com.brivitra.config.dal.mapper;

import com.brivitra.config.application.command.BoxConfigCommand;
import com.brivitra.config.application.result.BoxConfigResult;
import com.brivitra.config.query.condition.BoxConfigCondition;
import com.brivitra.config.query.dto.BoxConfigDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface BoxConfigMapper {

    List<BoxConfigResult> selectConfig(@Param("boxConfigCommand")BoxConfigCommand boxConfigCommand);

    void insert(@Param("boxConfigCommand")BoxConfigCommand boxConfigCommand);

    /**
     * The count and the list bind the same condition parameter name, so a paging caller can pass
     * one condition to both.
     */
    Integer boxConfigCount(@Param("boxConfigCondition") BoxConfigCondition boxConfigCondition);
    List<BoxConfigDTO> boxConfig(@Param("boxConfigCondition") BoxConfigCondition boxConfigCondition);
}
