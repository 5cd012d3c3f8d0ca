package com.brivitra.polytax.utils;

import com.alibaba.fastjson.JSON;
import com.brivinia.merchant.common.HttpService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.DigestUtils;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the PolyTax SDK, which no registry serves: only the members the program calls.
 * Posts each request as JSON to the platform at the polytax.url setting, signed with
 * md5(body + secret) in the sign parameter; a failed call gives null.
 */
public class PolyTaxModelClient implements PolyTaxClient {

    private static final Logger log = LoggerFactory.getLogger(PolyTaxModelClient.class);

    private static volatile String url;

    private final String secret;

    public PolyTaxModelClient(String secret) {
        this.secret = secret;
    }

    @Override
    public <T> T execute(PolyTaxRequest<T> request) {
        String body = JSON.toJSONString(request);
        String sign = DigestUtils.md5DigestAsHex((body + secret).getBytes(StandardCharsets.UTF_8));
        try {
            return JSON.parseObject(HttpService.sendPost(url + request.path + "?sign=" + sign, body), request.responseType);
        } catch (Exception e) {
            log.warn("PolyTax call failed", e);
            return null;
        }
    }

    /**
     * Copies the polytax.url setting for the clients that the program builds with new.
     */
    @Component
    static class Settings {

        Settings(@Value("${polytax.url}") String polytaxUrl) {
            url = polytaxUrl;
        }
    }
}
