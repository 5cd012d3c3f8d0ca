package com.brivitra.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.signsdk.DefaultClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The invoice platform: keeps the signed merchant applications and invoice settings it is sent,
 * by merchant number, and answers the form list, apply info and settings queries from them.
 */
final class InvoiceStub {

    /** The application's secret, as invoice.app-secret in application.properties. */
    static final String APP_SECRET = "stub-invoice-secret";

    private InvoiceStub() {
    }

    static void register(StubServer stub) {
        Map<String, JSONObject> applies = new ConcurrentHashMap<>();
        Map<String, JSONObject> sets = new ConcurrentHashMap<>();
        stub.route("/api/merchant-apply", (query, body) -> keep(applies, body));
        stub.route("/api/invoice-set", (query, body) -> keep(sets, body));
        stub.route("/api/form/list", (query, body) -> applies.isEmpty() ? answer(false, "暂无表单", null) : answer(true, null, applies.values()));
        stub.route("/api/invoice-apply/info", (query, body) -> find(applies, body));
        stub.route("/api/invoice-query-set", (query, body) -> find(sets, body));
    }

    private static Object keep(Map<String, JSONObject> held, String body) {
        JSONObject request = JSON.parseObject(body);
        if (!DefaultClient.sign(request, APP_SECRET).equals(request.getString("sign"))) {
            return answer(false, "签名错误", null);
        }
        request.keySet().removeAll(List.of("sign", "nonceStr", "appid"));
        held.put(request.getString("merchantNum"), request);
        return answer(true, null, null);
    }

    private static Object find(Map<String, JSONObject> held, String body) {
        JSONObject found = held.get(JSON.parseObject(body).getString("merchantNum"));
        return found == null ? answer(false, "商户未找到", null) : answer(true, null, found);
    }

    private static Map<String, Object> answer(boolean success, String errMsg, Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", success);
        answer.put("errMsg", errMsg);
        answer.put("data", data);
        return answer;
    }
}
