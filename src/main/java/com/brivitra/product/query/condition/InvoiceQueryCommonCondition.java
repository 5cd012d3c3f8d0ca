/*
 * Lombok generates accessors, equals, hashCode and toString for two primitive long ids, which are
 * 0 when unset.
 */
package com.brivitra.product.query.condition;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class InvoiceQueryCommonCondition {


    /**商户ID**/
    private long merchantId;
    /**商户门店id**/
    private long storeId;


}
