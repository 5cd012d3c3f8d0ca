package com.brivitra.config.query;

import com.brivitra.IntegrationTest;
import com.brivitra.config.query.condition.PosDeviceUpdateCondition;
import com.brivitra.config.query.condition.PosDeviceVersionCondition;
import com.brivitra.config.query.dto.ConfigDTO;
import com.brivitra.config.query.dto.PosDeviceVersionDTO;
import com.brivitra.domain.merchant.exception.MerchantNotExistsException;
import com.brivitra.domain.posDevice.exception.PosDeviceException;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ConfigQueryTest extends IntegrationTest {

    @Autowired
    private ConfigTicketingQuery configTicketingQuery;

    @Autowired
    private PosDeviceQuery posDeviceQuery;

    @DynamicPropertySource
    static void pos(DynamicPropertyRegistry registry) throws Exception {
        System.setProperty("orderExceptionSwitch", "0");
        Path file = Files.createTempFile("pos", ".bin");
        Files.writeString(file, "0123456789");
        registry.add("pos.deviceFile", () -> file.toUri().toString());
        registry.add("pos.deviceVersion", () -> "2.0.1");
        registry.add("xlf.dm68.version.num", () -> "3.1");
        registry.add("xlf.dm68.update.file", () -> "http://files.test/dm68-3.2.bin");
    }

    @Test
    void configTicketingInfo() {
        jdbc.update("delete from in_config_ticketing");
        insert("insert into in_config_ticketing (title, icon) values ('小票', 'ticket/logo.png')");
        long userId = insert("insert into in_merchant_user (merchant_id) values (1)");
        ConfigDTO config = configTicketingQuery.configTicketingInfo(userId);
        assertEquals("小票", config.getConfigTicketing().getTitle());
        assertEquals(STUB.url() + "/oss/ticket/logo.png", config.getConfigTicketing().getIcon());
        assertEquals("待支付", config.getConfigPayStatus().get(0).getName());
        assertEquals(7, config.getConfigPayStatus().size());
        assertThrows(MerchantNotExistsException.class, () -> configTicketingQuery.configTicketingInfo(-1L));
    }

    @Test
    void deviceVersion() throws Exception {
        PosDeviceVersionCondition condition = new PosDeviceVersionCondition();
        condition.setDeviceVersion("1.0");
        PosDeviceVersionDTO version = posDeviceQuery.deviceVersion(condition);
        assertEquals(10, version.getFileTotal());
        assertEquals("2.0.1", version.getNewVersion());
        condition.setDeviceVersion("2.0.1");
        assertEquals("10002", assertThrows(PosDeviceException.class, () -> posDeviceQuery.deviceVersion(condition)).getCode());
    }

    @Test
    void deviceUpdate() {
        PosDeviceUpdateCondition condition = new PosDeviceUpdateCondition();
        condition.setNewVersion("2.0.1");
        condition.setOffset(2);
        condition.setLength(3);
        assertEquals("MjM0", posDeviceQuery.deviceUpdate(condition).getByteDate());
        condition.setNewVersion("1.0");
        assertEquals("10003", assertThrows(PosDeviceException.class, () -> posDeviceQuery.deviceUpdate(condition)).getCode());
    }

    @Test
    void xlfUpdate() {
        assertEquals("http://files.test/dm68-3.2.bin", posDeviceQuery.xlfUpdate("3.2"));
        assertEquals("10002", assertThrows(PosDeviceException.class, () -> posDeviceQuery.xlfUpdate("")).getCode());
        assertEquals("10002", assertThrows(PosDeviceException.class, () -> posDeviceQuery.xlfUpdate("3.1")).getCode());
    }
}
