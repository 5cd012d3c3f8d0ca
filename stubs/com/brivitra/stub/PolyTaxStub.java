package com.brivitra.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.springframework.util.DigestUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * The PolyTax platform's box-config routes. Apps are registered with their secret on
 * /stub/polytax/app?appId=..&secret=.. (as a merchant does on the platform); a request whose sign is
 * not md5(body + secret) of a registered app fails. Each app sees only the configs it uploaded.
 */
final class PolyTaxStub {

    private PolyTaxStub() {
    }

    static void register(StubServer stub) {
        Map<String, String> secrets = new ConcurrentHashMap<>();
        Map<String, List<JSONObject>> configs = new ConcurrentHashMap<>();
        List<String> files = new CopyOnWriteArrayList<>();
        stub.route("/stub/polytax/app", (query, body) -> {
            secrets.put(query.get("appId"), query.get("secret"));
            return "ok";
        });
        stub.route("/polytax/file", (query, body) -> files.get(Integer.parseInt(query.get("id"))));
        stub.route("/polytax/boxConfig/upload", (query, body) -> {
            JSONObject config = signed(secrets, query, body);
            if (config == null) {
                return answer("F").fluentPut("message", "签名错误");
            }
            synchronized (files) {
                config.put("link", stub.url() + "/polytax/file?id=" + files.size());
                files.add((String) config.remove("inputStreamString"));
            }
            config.put("previewLink", config.getString("link") + "&preview=1");
            configs.computeIfAbsent((String) config.remove("appId"), app -> new CopyOnWriteArrayList<>()).add(config);
            return answer("T").fluentPut("link", config.get("link")).fluentPut("previewLink", config.get("previewLink"));
        });
        stub.route("/polytax/boxConfig/list", (query, body) -> {
            JSONObject request = signed(secrets, query, body);
            if (request == null) {
                return answer("F").fluentPut("message", "签名错误");
            }
            String name = request.getString("name");
            List<JSONObject> found = configs.getOrDefault(request.getString("appId"), List.of()).stream()
                    .filter(c -> name == null || String.valueOf(c.get("name")).contains(name)).collect(Collectors.toList());
            int size = request.getIntValue("pageSize");
            int from = Math.min(found.size(), Math.max(0, (request.getIntValue("pageNumber") - 1) * size));
            return answer("T").fluentPut("total", found.size()).fluentPut("configList", found.subList(from, Math.min(found.size(), from + size)));
        });
        stub.route("/polytax/boxConfig/editNote", (query, body) -> {
            JSONObject request = signed(secrets, query, body);
            JSONObject config = request == null ? null : configs.getOrDefault(request.getString("appId"), List.of()).stream()
                    .filter(c -> String.valueOf(c.get("name")).equals(request.getString("name"))).findFirst().orElse(null);
            if (config == null) {
                return answer("F").fluentPut("message", request == null ? "签名错误" : "配置不存在");
            }
            config.put("note", request.getString("note"));
            return answer("T");
        });
    }

    private static JSONObject signed(Map<String, String> secrets, Map<String, String> query, String body) {
        JSONObject request = JSON.parseObject(body);
        String secret = secrets.get(request.getString("appId"));
        boolean valid = secret != null && DigestUtils.md5DigestAsHex((body + secret).getBytes(StandardCharsets.UTF_8)).equals(query.get("sign"));
        return valid ? request : null;
    }

    private static JSONObject answer(String isSuccess) {
        return new JSONObject().fluentPut("isSuccess", isSuccess);
    }
}
