/*
 * Merchant, store and name used to look for an existing QR code.
 */
package com.brivitra.product.query.condition;

import lombok.Data;

@Data
public class QrcodeCheckDuplicateCondition {

    private Long merchantId;

    private Long storeId;

    private String name;
}
