package com.brivitra.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The file store behind upload.downloadUrl: GET /oss/{key} serves the file stored under the key.
 * POST /stub/oss?key=.. stores the request body under the key, as an operator uploads a file there.
 */
final class OssStub {

    private OssStub() {
    }

    static void register(StubServer stub) {
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        stub.context("/stub/oss", exchange -> {
            files.put(StubServer.query(exchange.getRequestURI().getRawQuery()).get("key"), exchange.getRequestBody().readAllBytes());
            send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
        });
        stub.context("/oss/", exchange -> {
            byte[] file = files.get(exchange.getRequestURI().getPath().substring("/oss/".length()));
            send(exchange, file == null ? 404 : 200, file == null ? "no file".getBytes(StandardCharsets.UTF_8) : file);
        });
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
