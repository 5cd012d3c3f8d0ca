/*
 * Checks the product application's audit request and usage record against the database. Each test
 * creates a merchant and a merchant user and passes only the user id. The rows written are still
 * keyed by the user's merchant.
 */
package com.brivitra.product.application;

import com.brivitra.IntegrationTest;
import com.brivitra.domain.product.exception.ProductExistsException;
import com.brivitra.domain.product.product.ProductId;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ProductApplicationTest extends IntegrationTest {

    @Autowired
    private ProductApplication productApplication;

    @Test
    void auditsOncePerMerchantAndProduct() {
        long m = insert("insert into in_merchant (name) values (?)", "审核商户");
        long u = insert("insert into in_merchant_user (merchant_id) values (?)", m);
        // The audit row starts at status 1. A second audit of the same product for the same
        // merchant throws ProductExistsException.
        productApplication.audit(u, 1L);
        assertEquals(1, jdbc.queryForObject("select status from in_product_audit where merchant_id = ?", Integer.class, m));
        assertThrows(ProductExistsException.class, () -> productApplication.audit(u, 1L));
    }

    @Test
    void savesTheUsageWithManagerAndAgents() {
        // The merchant's manager_id, agent_id and p_agent_id (11, 12 and 13) must be copied onto
        // the usage row.
        long m = insert("insert into in_merchant (name, manager_id, agent_id, p_agent_id) values (?, 11, 12, 13)", "使用商户");
        long u = insert("insert into in_merchant_user (merchant_id) values (?)", m);
        assertFalse(productApplication.checkMerchantUseProduct(m, new ProductId(2L)));
        productApplication.saveMerchantUseProduct(u, 2L);
        assertTrue(productApplication.checkMerchantUseProduct(m, new ProductId(2L)));
        Map<String, Object> row = jdbc.queryForMap("select manager_id, agent_id, p_agent_id from in_merchant_use_product where merchant_id = ?", m);
        // queryForMap keeps the select's column order, so the values compare as a list in the
        // order manager_id, agent_id, p_agent_id.
        assertEquals(List.of(11L, 12L, 13L), List.copyOf(row.values()));
        // Saving the usage also writes an audit row for the merchant with status 1.
        assertEquals(1, jdbc.queryForObject("select status from in_product_audit where merchant_id = ?", Integer.class, m));
    }
}
