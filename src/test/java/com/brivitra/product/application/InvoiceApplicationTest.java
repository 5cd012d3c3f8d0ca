/*
 * Exercises the invoice application against the invoice platform. The first test commits a
 * merchant's invoice info and checks the audit row it writes. It then finds the merchant in the
 * platform list, reads the info back, and stores and reads invoice limits. The second test checks
 * the error codes for out-of-range limits, a wrong app secret and an unreachable API. It
 * overwrites fields of the shared StartConfigUtils bean and restores them in finally, so later
 * tests see the real settings.
 */
package com.brivitra.product.application;

import com.alibaba.fastjson.JSON;
import com.brivinia.merchant.common.StartConfigUtils;
import com.brivinia.partner.platform.service.exception.BaseException;
import com.brivitra.IntegrationTest;
import com.brivitra.domain.merchant.model.Merchant;
import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.merchant.model.MerchantRepository;
import com.brivitra.product.application.command.InvoiceAddCommand;
import com.brivitra.product.application.command.InvoiceQuerySetCommand;
import com.brivitra.product.application.command.InvoiceSetCommand;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.*;

class InvoiceApplicationTest extends IntegrationTest {

    @Autowired
    private InvoiceApplication invoiceApplication;
    @Autowired
    private MerchantRepository merchantRepository;
    @Autowired
    private StartConfigUtils config;

    @Test
    void appliesSetsAndQueriesAtThePlatform() throws Exception {
        // Before any merchant is committed in this test, the list is null, not an empty list.
        assertNull(invoiceApplication.getList());
        String num = "INV" + System.nanoTime();
        long m = insert("insert into in_merchant (flag_id, name, contact_name, contact_mobile_phone) values (?, ?, ?, ?)", num, "发票商户", "张三", "13800000000");
        Merchant merchant = merchantRepository.fromId(new MerchantId(m));
        InvoiceAddCommand add = new InvoiceAddCommand();
        add.setProductId(1L);
        add.setMerchantNum(num);
        add.setTaxNumber("TAX-" + num);
        invoiceApplication.commitInfo(add, merchant);
        // A commit writes the merchant's audit row with status 2. After status is forced to 1, a
        // second commit succeeds and sets it back to 2.
        String status = "select status from in_product_audit where merchant_id = ?";
        assertEquals(2, jdbc.queryForObject(status, Integer.class, m));
        jdbc.update("update in_product_audit set status = 1 where merchant_id = ?", m);
        invoiceApplication.commitInfo(add, merchant);
        assertEquals(2, jdbc.queryForObject(status, Integer.class, m));
        assertTrue(invoiceApplication.getList().contains(num));
        // invoiceMerchantInfo returns JSON text, and its taxNumber echoes the committed value.
        assertEquals("TAX-" + num, JSON.parseObject(invoiceApplication.invoiceMerchantInfo(add)).getString("taxNumber"));

        InvoiceSetCommand set = new InvoiceSetCommand();
        set.setMerchantNum(num);
        set.setMinNum("10");
        set.setMaxNum("500");
        set.setEnable(1);
        invoiceApplication.invoiceSet(set);
        InvoiceQuerySetCommand query = new InvoiceQuerySetCommand();
        query.setMerchantNum(num);
        assertEquals("500", JSON.parseObject(invoiceApplication.queryInvoiceSet(query)).getString("maxNum"));
    }

    @Test
    void failsOnBoundsSignatureAndUnreachablePlatform() {
        InvoiceSetCommand set = new InvoiceSetCommand();
        set.setEnable(1);
        // Each case is min, max and the expected code. The cases are a min of -1 or 100001, a max
        // of -1 or 100001, and a min of 500 above a max of 200. Each gets its own code.
        for (String[] c : new String[][]{{"-1", "1", "500002"}, {"100001", "1", "500003"}, {"1", "-1", "500004"},
                {"1", "100001", "500005"}, {"500", "200", "500006"}}) {
            set.setMinNum(c[0]);
            set.setMaxNum(c[1]);
            assertEquals(c[2], assertThrows(BaseException.class, () -> invoiceApplication.invoiceSet(set)).getCode());
        }
        // An empty merchant and an empty command are enough, because only the signature error is
        // asserted.
        Merchant merchant = new Merchant();
        merchant.setContact(new Merchant.Contact());
        String secret = config.appSecret;
        String api = config.invoiceApi;
        try {
            config.appSecret = "wrong";
            BaseException e = assertThrows(BaseException.class, () -> invoiceApplication.commitInfo(new InvoiceAddCommand(), merchant));
            assertEquals("888888", e.getCode());
            assertEquals("签名错误", e.getMessage());
            // Pointing the API at loopback port 1, where nothing is expected to listen, makes
            // getList fail with code 500001.
            config.invoiceApi = "http://127.0.0.1:1";
            assertEquals("500001", assertThrows(BaseException.class, invoiceApplication::getList).getCode());
        } finally {
            config.appSecret = secret;
            config.invoiceApi = api;
        }
    }
}
