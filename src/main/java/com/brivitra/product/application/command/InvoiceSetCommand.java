/*
 * Merchant number with string minNum and maxNum values and an enable flag.
 */
package com.brivitra.product.application.command;

import lombok.Data;

@Data
public class InvoiceSetCommand {

    private String merchantNum;

    private String minNum;

    private String maxNum;

    private Integer enable;
}
