/*
 * MyBatis mapper with one query that takes no parameters and returns every ticketing-info row as a
 * DTO.
 */
package com.brivitra.config.dal.mapper;

import com.brivitra.config.query.dto.ConfigTicketingInfoDTO;

import java.util.List;

public interface ConfigTicketingMapper {

    List<ConfigTicketingInfoDTO> configTicketingInfo();
}
