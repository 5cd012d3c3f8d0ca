/*
 * Row linking a merchant to a product it uses, with manager and agent ids and its start time.
 */
package com.brivitra.partner.platform.model;

import lombok.Data;

import java.util.Date;

@Data
public class InMerchantUseProduct {

    private Long id;

    private Long merchantId;

    private Long productId;

    private Long managerId;

    private Long agentId;

    private Date createTime;

    private Date updateTime;

    private Date startTime;

    private Long pAgentId;
}
