/*
 * Invoice settings for a product and merchant number, including tax number, deposit and device
 * types, enable flag.
 */
package com.brivitra.product.application.command;

import lombok.Data;

@Data
public class InvoiceAddCommand {

    private Long productId;

    private String merchantNum;

    private String taxNumber;

    private Integer depositType;

    private Integer deviceType;

    private Integer enable;

    private Integer taxpayerTypeNumber;
}
