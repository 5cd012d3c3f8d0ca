package com.brivitra.domain.product.merchantUseProduct.model;

import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.product.product.ProductId;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

/**
 * A merchant's use of a product, with the merchant's manager, agent and parent agent.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MerchantUseProduct {

    private MerchantId merchantId;

    private ProductId productId;

    private Long managerId;

    private Long agentId;

    private Date createTime;

    private Date updateTime;

    private Date startTime;

    private Long pAgentId;
}
