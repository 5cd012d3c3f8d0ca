/*
 * Sends a JSON POST through one shared HttpClient and returns the body as UTF-8 text, rethrowing
 * checked failures unchecked.
 */
package com.brivinia.merchant.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

public class HttpService {

    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /**
     * Posts the JSON body and returns the answer's text.
     */
    public static String sendPost(String url, String body) {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/json;charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                .build();
        try {
            // The status code is not checked, so an error answer's body is returned like any
            // other.
            return CLIENT.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code up the stack can still see the interruption.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
