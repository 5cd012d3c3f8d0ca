/*
 * Checks duplicate-name counting for QR codes and lookup by id. One code named '前台' is inserted
 * for a merchant without a store, so the count is 1. Setting store id 1 limits the count to that
 * store's codes, and the same name then counts 0.
 */
package com.brivitra.product.query;

import com.brivitra.IntegrationTest;
import com.brivitra.product.query.condition.QrcodeCheckDuplicateCondition;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.*;

class QrcodeQueryTest extends IntegrationTest {

    @Autowired
    private QrcodeQuery qrcodeQuery;

    @Test
    void countsSameNamedCodesAndFindsById() {
        long m = insert("insert into in_merchant (name) values (?)", "查码商户");
        long id = insert("insert into in_qrcode (merchant_id, name, type) values (?, ?, 0)", m, "前台");
        QrcodeCheckDuplicateCondition condition = new QrcodeCheckDuplicateCondition();
        condition.setMerchantId(m);
        condition.setName("前台");
        assertEquals(1, qrcodeQuery.checkDuplicate(condition));
        condition.setStoreId(1L);
        assertEquals(0, qrcodeQuery.checkDuplicate(condition));
        assertEquals("前台", qrcodeQuery.queryById(id).getName());
    }
}
