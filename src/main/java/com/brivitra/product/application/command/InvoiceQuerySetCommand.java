/*
 * Carries only the merchant number whose invoice settings are queried.
 */
package com.brivitra.product.application.command;

import lombok.Data;

@Data
public class InvoiceQuerySetCommand {

    private String merchantNum;
}
