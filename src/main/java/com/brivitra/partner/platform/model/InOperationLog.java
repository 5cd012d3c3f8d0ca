/*
 * One stored operation log row: user name, ip, operation text and time.
 */
package com.brivitra.partner.platform.model;

import lombok.Data;

import java.util.Date;

@Data
public class InOperationLog {

    private Long id;

    private String userName;

    private String ip;

    private String operation;

    private Date operTime;
}
