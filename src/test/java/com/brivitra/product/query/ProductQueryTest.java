/*
 * Checks the product query. productList groups the user's products by type, orders the groups by
 * the type's sort value and gives each product its audit status. The test also covers the audit
 * lookup for a single product. The second test reloads the usage cache into a Redis hash and looks
 * up the merchant by user.
 */
package com.brivitra.product.query;

import com.brivitra.IntegrationTest;
import com.brivitra.domain.product.exception.MerchantProductNotExistsException;
import com.brivitra.product.query.dto.ProductDto;
import com.brivitra.product.query.dto.ProductListDto;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ProductQueryTest extends IntegrationTest {

    @Autowired
    private ProductQuery productQuery;
    @Autowired
    private RedisTemplate<Object, Object> redisTemplate;

    @Test
    void listsProductsByTypeWithTheirAuditStatus() {
        long m = insert("insert into in_merchant (name) values (?)", "产品商户");
        long u = insert("insert into in_merchant_user (merchant_id) values (?)", m);
        long type = insert("insert into in_product_type (name, sort) values (?, ?)", "发票类", 1);
        long audited = insert("insert into in_product (product_type_id, name) values (?, ?)", type, "电子发票");
        long other = insert("insert into in_product (product_type_id, name) values (?, ?)", type, "纸质发票");
        // Status 3 on the audit row is shown as 'SUCCESS' on the product. The second product has
        // no audit row, so its status is null.
        insert("insert into in_product_audit (merchant_id, product_id, status) values (?, ?, 3)", m, audited);
        List<ProductListDto> list = productQuery.productList(u);
        // Sort values only need to be non-decreasing, so types with equal sort may come in either
        // order.
        for (int i = 1; i < list.size(); i++) {
            assertTrue(list.get(i - 1).getProductTypeDto().getSort() <= list.get(i).getProductTypeDto().getSort());
        }
        List<ProductDto> products = list.stream().filter(d -> d.getProductTypeDto().getId() == type).findFirst().get().getProductDtoList();
        assertEquals("SUCCESS", products.get(0).getStatus());
        assertNull(products.get(1).getStatus());
        assertEquals("电子发票", productQuery.getProductAuditStatus(u, audited).getName());
        // A product without an audit row for this merchant throws
        // MerchantProductNotExistsException.
        assertThrows(MerchantProductNotExistsException.class, () -> productQuery.getProductAuditStatus(u, other));
    }

    @Test
    void cachesTheUsageRowsAndFindsTheMerchant() throws Exception {
        String flag = "P" + System.nanoTime();
        long m = insert("insert into in_merchant (flag_id) values (?)", flag);
        long u = insert("insert into in_merchant_user (merchant_id) values (?)", m);
        insert("insert into in_merchant_use_product (merchant_id, product_id, manager_id) values (?, 5, 9)", m);
        // Calling afterPropertiesSet again reloads the cache, so the row inserted just above is
        // included. The hash field is the merchant id, a dash and the product id ('m-5'), and it
        // holds the row as JSON.
        productQuery.afterPropertiesSet();
        String json = (String) redisTemplate.opsForHash().get("merchant_use_product_hash", m + "-5");
        assertTrue(json.contains("\"managerId\":9"));
        assertEquals(flag, productQuery.getMerchant(u).getFlagId());
        // queryInvoiceApply returns false for a merchant that has only this usage row.
        assertFalse(productQuery.queryInvoiceApply(flag));
    }
}
