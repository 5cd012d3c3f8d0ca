/*
 * Storage for the products merchants use, looked up by merchant and product together; the @Param
 * names let the MyBatis mapping refer to both arguments.
 */
package com.brivitra.domain.product.merchantUseProduct.model;

import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.product.product.ProductId;
import org.apache.ibatis.annotations.Param;

public interface MerchantUseProductRepository {

    MerchantUseProduct selectByMerchantIdAndProductId(@Param("merchantId") MerchantId merchantId, @Param("productId") ProductId productId);

    void save(MerchantUseProduct merchantUseProduct);
}
