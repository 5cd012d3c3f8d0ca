/*
 * Holds id, title, icon and remark as mutable Lombok fields.
 */
package com.brivitra.config.query.dto;

import lombok.Data;

@Data
public class ConfigTicketingInfoDTO {
    private Long id;
    private String title;
    private String icon;
    private String remark;
}
