package com.brivitra;

import com.alibaba.fastjson.JSON;
import com.brivinia.merchant.common.HttpService;
import com.brivitra.stub.StubServer;
import com.brivitra.wxPublic.application.WxPublicApplication;
import com.brivitra.wxPublic.application.command.SavePublicUserInfoCommand;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * Runs a test in the start class's context against the local MariaDB and Redis, with the stand-in
 * server of stubs/ on a free port behind stub.url.
 */
@SpringBootTest(classes = Application.class)
public abstract class IntegrationTest {

    protected static final StubServer STUB;

    static {
        try {
            STUB = StubServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    private WxPublicApplication wxPublicApplication;

    @Autowired
    private StringRedisTemplate redis;

    @DynamicPropertySource
    static void stub(DynamicPropertyRegistry registry) {
        registry.add("stub.url", STUB::url);
    }

    /**
     * Inserts a row and returns its generated id.
     */
    protected long insert(String sql, Object... args) {
        KeyHolder key = new GeneratedKeyHolder();
        jdbc.update(connection -> {
            PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
            return statement;
        }, key);
        return key.getKey().longValue();
    }

    /**
     * Authorizes a public account of the merchant for the platform through WxPublicApplication, as the
     * merchant does on WeChat's page, and returns the account's id.
     */
    protected long authorizedAccount(long merchantId) throws Exception {
        redis.opsForHash().put("WXPublicId", "componentVerifyTicket", "ticket");
        SavePublicUserInfoCommand command = new SavePublicUserInfoCommand();
        command.setMerchantId(merchantId);
        command.setAuth_code(JSON.parseObject(HttpService.sendPost(STUB.url() + "/stub/authorize?authorizer_appid=wx" + merchantId, ""))
                .getString("auth_code"));
        wxPublicApplication.savePublicUserInfo(command);
        return jdbc.queryForObject("select id from in_wx_public_user_info where merchant_id = ?", Long.class, merchantId);
    }
}
