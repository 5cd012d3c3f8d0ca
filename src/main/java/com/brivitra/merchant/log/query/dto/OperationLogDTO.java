/*
 * One operation log entry for display: who, from which ip, what, and when.
 */
package com.brivitra.merchant.log.query.dto;

import lombok.Data;

import java.util.Date;

@Data
public class OperationLogDTO {

    private Long id;

    private String userName;

    private String ip;

    private String operation;

    private Date operTime;
}
