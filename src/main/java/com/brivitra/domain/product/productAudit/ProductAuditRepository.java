/*
 * Persistence contract for ProductAudit records, keyed for lookup by a merchant id together with a
 * product id.
 */
package com.brivitra.domain.product.productAudit;

import org.apache.ibatis.annotations.Param;

public interface ProductAuditRepository {

    ProductAudit fromMerchantIdAndProductId(@Param("merchantId") Long merchantId, @Param("productId") Long productId);

    void save(ProductAudit productAudit);

    void update(ProductAudit productAudit);
}
