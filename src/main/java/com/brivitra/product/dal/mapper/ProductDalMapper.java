/*
 * Declares MyBatis queries keyed by merchant id, each parameter bound to the mapped SQL by its
 * @Param name.
 */
package com.brivitra.product.dal.mapper;

import com.brivitra.product.query.dto.ProductDto;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ProductDalMapper {

    /**
     * 查询商户所有产品+审核状态列表
     */
    List<ProductDto> selectProductAndAuditStatus(@Param("merchantId") Long merchantId, @Param("productTypeId") Long productTypeId);

    /**
     * Returns one ProductDto for a merchant and product id pair; ProductQuery treats a null result
     * as not found.
     */
    ProductDto selectProductAuditStatus(@Param("merchantId") Long merchantId, @Param("productId") Long productId);
}
