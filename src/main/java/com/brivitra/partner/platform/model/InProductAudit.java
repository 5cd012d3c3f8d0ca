/*
 * Record of a merchant's audit of one product, with byte status and enable flags and two
 * timestamps.
 */
package com.brivitra.partner.platform.model;

import lombok.Data;

import java.util.Date;

@Data
public class InProductAudit {

    private Long id;

    private Long merchantId;

    private Long productId;

    private Byte status;

    private Byte enable;

    private Date createTime;

    private Date updateTime;
}
