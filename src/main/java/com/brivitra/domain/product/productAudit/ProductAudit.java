/*
 * The audit record of a merchant's product application, whose status is one of OPENED, SUBMIT or
 * SUCCESS.
 */
package com.brivitra.domain.product.productAudit;

import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.product.product.ProductId;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

/**
 * A merchant's application for a product and where it stands.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ProductAudit {

    private Long id;

    private MerchantId merchantId;

    private ProductId productId;

    private Status status;

    private Enable enable;

    private Date createTime;

    private Date updateTime;

    /**
     * Leaves id null, for a row that has not been saved yet.
     */
    public ProductAudit(MerchantId merchantId, ProductId productId, Status status, Enable enable, Date createTime, Date updateTime) {
        this(null, merchantId, productId, status, enable, createTime, updateTime);
    }

    /**
     * An enabled audit, created now.
     */
    public ProductAudit(MerchantId merchantId, ProductId productId, Status status) {
        // Each timestamp is a separate Date taken from the clock at construction, so the two are
        // never the same object.
        this(merchantId, productId, status, Enable.ENABLED, new Date(), new Date());
    }

    /**
     * Every status change refreshes updateTime; createTime keeps its first value.
     */
    public void updateStatus(Status status) {
        this.status = status;
        this.updateTime = new Date();
    }

    public enum Status {
        OPENED, SUBMIT, SUCCESS
    }

    /**
     * ENABLED is the only constant, so enable is either ENABLED or null.
     */
    public enum Enable {
        ENABLED
    }
}
