package com.brivitra.polytax.utils;

import com.alibaba.fastjson.JSON;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.DigestUtils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the PolyTax SDK, which no registry serves: only the members the program calls.
 * Posts each request as JSON to the platform at the polytax.url setting, signed with
 * md5(body + secret) in the sign parameter; a failed call gives null.
 */
public class PolyTaxModelClient implements PolyTaxClient {

    private static final Logger log = LoggerFactory.getLogger(PolyTaxModelClient.class);

    private static final HttpClient HTTP = HttpClient.newHttpClient();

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
            HttpResponse<String> response = HTTP.send(HttpRequest.newBuilder(URI.create(url + request.path + "?sign=" + sign))
                    .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                    HttpResponse.BodyHandlers.ofString());
            return JSON.parseObject(response.body(), request.responseType);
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
