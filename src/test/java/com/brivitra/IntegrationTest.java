package com.brivitra;

import com.brivitra.stub.StubServer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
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
}
