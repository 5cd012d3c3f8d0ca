/*
 * Activates an unactivated QR code through the application and checks that the new code belongs to
 * the user's merchant and store. It then checks that each refused case throws
 * IllegalArgumentException with its own message. The content must be the configured web domain,
 * then '/qrcode?id=', then the unactivated row id. Activation fills that row's qrcode_id, which
 * leads to the created code.
 */
package com.brivitra.product.application;

import com.brivitra.IntegrationTest;
import com.brivitra.product.application.command.QrcodeActivateCommand;
import com.brivitra.product.query.QrcodeQuery;
import com.brivitra.product.query.dto.QrcodeDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import static org.junit.jupiter.api.Assertions.*;

class QrcodeUnactivatedApplicationTest extends IntegrationTest {

    @Autowired
    private QrcodeUnactivatedApplication qrcodeUnactivatedApplication;
    @Autowired
    private QrcodeQuery qrcodeQuery;
    @Value("${merchant.web.domain}")
    private String domain;

    @Test
    void activatesOnceForTheUsersMerchantAndStore() {
        long m = insert("insert into in_merchant (name) values (?)", "码商户");
        long store = insert("insert into in_store (merchant_id) values (?)", m);
        long storeUser = insert("insert into in_store_user (store_id) values (?)", store);
        // The merchant user is linked to a store user of the store, and that chain supplies the
        // store id asserted below.
        long u = insert("insert into in_merchant_user (merchant_id, store_user_id) values (?, ?)", m, storeUser);
        long code = insert("insert into in_qrcode_unactivated (qrcode_id) values (null)");
        QrcodeActivateCommand command = new QrcodeActivateCommand();
        command.setUserId(u);
        command.setContent(domain + "/qrcode?id=" + code);
        command.setName("收银台");
        command.setType(1);
        qrcodeUnactivatedApplication.activate(command);
        Long qrcodeId = jdbc.queryForObject("select qrcode_id from in_qrcode_unactivated where id = ?", Long.class, code);
        QrcodeDTO qrcode = qrcodeQuery.queryById(qrcodeId);
        assertEquals(m, qrcode.getMerchantId());
        assertEquals(store, qrcode.getStoreId());

        // The refused cases, in order: the same code again, a fresh unactivated code with the same
        // command, an id 100000000 past a real one with no row, and a host other than the domain.
        assertEquals("二维码已激活", activate(command));
        command.setContent(domain + "/qrcode?id=" + insert("insert into in_qrcode_unactivated (qrcode_id) values (null)"));
        assertEquals("二维码已存在", activate(command));
        command.setContent(domain + "/qrcode?id=" + (code + 100000000));
        assertEquals("二维码不存在", activate(command));
        command.setContent("http://elsewhere/qrcode?id=" + code);
        assertEquals("无法激活的二维码", activate(command));
    }

    /**
     * Returns the message of the IllegalArgumentException that activate must throw. The test fails
     * if activate returns normally.
     */
    private String activate(QrcodeActivateCommand command) {
        return assertThrows(IllegalArgumentException.class, () -> qrcodeUnactivatedApplication.activate(command)).getMessage();
    }
}
