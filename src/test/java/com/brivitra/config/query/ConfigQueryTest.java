/*
 * Integration tests for ConfigTicketingQuery and PosDeviceQuery. Before each test, the ten bytes
 * "0123456789" are stored through the STUB's OSS endpoint under the key taken from pos.deviceFile.
 * The device version and update queries therefore read known content. Version and file properties
 * are injected with @Value so results can be compared with configuration.
 */
package com.brivitra.config.query;

import com.brivitra.IntegrationTest;
import com.brivitra.config.query.condition.PosDeviceUpdateCondition;
import com.brivitra.config.query.condition.PosDeviceVersionCondition;
import com.brivitra.config.query.dto.ConfigDTO;
import com.brivitra.config.query.dto.PosDeviceVersionDTO;
import com.brivitra.domain.merchant.exception.MerchantNotExistsException;
import com.brivitra.domain.posDevice.exception.PosDeviceException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.web.client.RestTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ConfigQueryTest extends IntegrationTest {

    @Autowired
    private ConfigTicketingQuery configTicketingQuery;

    @Autowired
    private PosDeviceQuery posDeviceQuery;

    @Value("${pos.deviceFile}")
    private String deviceFile;

    @Value("${pos.deviceVersion}")
    private String deviceVersion;

    @Value("${xlf.dm68.version.num}")
    private String dm68Version;

    @Value("${xlf.dm68.update.file}")
    private String dm68File;

    /**
     * Runs while the test context is prepared, so the system property is already "0" when the
     * context starts; nothing is put in the registry.
     */
    @DynamicPropertySource
    static void orderExceptionSwitch(DynamicPropertyRegistry registry) {
        System.setProperty("orderExceptionSwitch", "0");
    }

    @BeforeEach
    void storeDeviceFile() {
        // The key is pos.deviceFile with the STUB URL plus "/oss/" removed, so that property must
        // start with this prefix.
        new RestTemplate().postForObject(STUB.url() + "/stub/oss?key={key}", "0123456789", String.class,
                deviceFile.substring((STUB.url() + "/oss/").length()));
    }

    @Test
    void configTicketingInfo() {
        // Clearing the table makes the inserted row the only ticketing config.
        jdbc.update("delete from in_config_ticketing");
        insert("insert into in_config_ticketing (title, icon) values ('小票', 'ticket/logo.png')");
        long userId = insert("insert into in_merchant_user (merchant_id) values (1)");
        ConfigDTO config = configTicketingQuery.configTicketingInfo(userId);
        assertEquals("小票", config.getConfigTicketing().getTitle());
        // The stored icon path is returned prefixed with the STUB URL plus "/oss/".
        assertEquals(STUB.url() + "/oss/ticket/logo.png", config.getConfigTicketing().getIcon());
        assertEquals("待支付", config.getConfigPayStatus().get(0).getName());
        // Seven pay statuses are returned, with "待支付" first.
        assertEquals(7, config.getConfigPayStatus().size());
        // -1 matches no merchant user.
        assertThrows(MerchantNotExistsException.class, () -> configTicketingQuery.configTicketingInfo(-1L));
    }

    @Test
    void deviceVersion() throws Exception {
        PosDeviceVersionCondition condition = new PosDeviceVersionCondition();
        condition.setDeviceVersion("0.9");
        PosDeviceVersionDTO version = posDeviceQuery.deviceVersion(condition);
        // An older version gets the new version and a file total of 10, the length of the stored
        // content.
        assertEquals(10, version.getFileTotal());
        assertEquals(deviceVersion, version.getNewVersion());
        condition.setDeviceVersion(deviceVersion);
        // Asking with the current version gives code "10002".
        assertEquals("10002", assertThrows(PosDeviceException.class, () -> posDeviceQuery.deviceVersion(condition)).getCode());
    }

    @Test
    void deviceUpdate() {
        PosDeviceUpdateCondition condition = new PosDeviceUpdateCondition();
        condition.setNewVersion(deviceVersion);
        condition.setOffset(2);
        condition.setLength(3);
        // Offset 2 and length 3 select "234" from the stored "0123456789".
        assertEquals("MjM0", posDeviceQuery.deviceUpdate(condition).getByteDate());
        condition.setNewVersion("0.9");
        // A version other than the configured one gives code "10003".
        assertEquals("10003", assertThrows(PosDeviceException.class, () -> posDeviceQuery.deviceUpdate(condition)).getCode());
    }

    @Test
    void xlfUpdate() {
        // A version of "9.9" is answered with the configured update file.
        assertEquals(dm68File, posDeviceQuery.xlfUpdate("9.9"));
        assertEquals("10002", assertThrows(PosDeviceException.class, () -> posDeviceQuery.xlfUpdate("")).getCode());
        // Both an empty version and the current one give code "10002".
        assertEquals("10002", assertThrows(PosDeviceException.class, () -> posDeviceQuery.xlfUpdate(dm68Version)).getCode());
    }
}
