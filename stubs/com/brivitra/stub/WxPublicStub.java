/*
 * Registers in-memory handlers for WeChat platform and public account routes, sharing maps of
 * issued tokens, auth codes, news and menus across the lambdas; an auth code from /stub/authorize
 * must go through api_query_auth before batchget_material and menu/create accept its access token.
 */
package com.brivitra.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The public account routes of the WeChat API: the platform's component token, authorizing an
 * account for the platform, the authorized account's tokens and info, news materials and the menu.
 * POST /stub/authorize?authorizer_appid=..&user_name=..&nick_name=..&head_img=.. stands for the
 * merchant approving the platform on WeChat's page and answers {"auth_code": ...}. The menu and the
 * material list take only an access token that api_query_auth issued.
 */
class WxPublicStub {

    static void register(StubServer stub) {
        Set<String> componentTokens = ConcurrentHashMap.newKeySet();
        Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
        Map<String, String> authCodes = new ConcurrentHashMap<>();
        Map<String, List<JSONObject>> news = new ConcurrentHashMap<>();
        Map<String, JSONObject> menus = new ConcurrentHashMap<>();
        Set<String> accessTokens = ConcurrentHashMap.newKeySet();

        stub.route("/cgi-bin/component/api_component_token", (query, body) -> {
            if (JSON.parseObject(body).getString("component_verify_ticket") == null) {
                return error(61006, "component ticket is invalid");
            }
            String token = "component_" + UUID.randomUUID();
            componentTokens.add(token);
            return new JSONObject().fluentPut("component_access_token", token).fluentPut("expires_in", 7200);
        });
        stub.route("/stub/authorize", (query, body) -> {
            String code = "auth_" + UUID.randomUUID();
            accounts.put(query.get("authorizer_appid"), query);
            authCodes.put(code, query.get("authorizer_appid"));
            return new JSONObject().fluentPut("auth_code", code);
        });
        stub.route("/cgi-bin/component/api_query_auth", (query, body) -> {
            // Tokens here never expire, unlike WeChat, which rejects them once the reported
            // expires_in of 7200 seconds has passed.
            if (!componentTokens.contains(query.get("component_access_token"))) {
                return error(40001, "invalid credential");
            }
            String appid = authCodes.remove(JSON.parseObject(body).getString("authorization_code"));
            if (appid == null) {
                return error(61010, "auth code is invalid");
            }
            String accessToken = "access_" + UUID.randomUUID();
            accessTokens.add(accessToken);
            return new JSONObject().fluentPut("authorization_info", new JSONObject().fluentPut("authorizer_appid", appid)
                    .fluentPut("authorizer_access_token", accessToken).fluentPut("expires_in", 7200)
                    .fluentPut("authorizer_refresh_token", "refresh_" + UUID.randomUUID()));
        });
        stub.route("/cgi-bin/component/api_get_authorizer_info", (query, body) -> {
            if (!componentTokens.contains(query.get("component_access_token"))) {
                return error(40001, "invalid credential");
            }
            Map<String, String> account = accounts.get(JSON.parseObject(body).getString("authorizer_appid"));
            return account == null ? error(61003, "component is not authorized by this account")
                    : new JSONObject().fluentPut("authorizer_info", account);
        });
        // No access token check here or in menu/get, unlike WeChat, which answers 40001 to an
        // invalid token.
        stub.route("/cgi-bin/material/add_news", (query, body) -> {
            String mediaId = "media_" + UUID.randomUUID();
            List<JSONObject> articles = JSON.parseObject(body).getJSONArray("articles").toJavaList(JSONObject.class);
            for (JSONObject article : articles) {
                article.put("url", stub.url() + "/news/" + mediaId);
                article.put("thumb_url", stub.url() + "/thumb/" + article.getString("thumb_media_id"));
            }
            news.computeIfAbsent(query.get("access_token"), token -> new CopyOnWriteArrayList<>())
                    .add(new JSONObject().fluentPut("media_id", mediaId).fluentPut("update_time", System.currentTimeMillis() / 1000)
                            .fluentPut("content", new JSONObject().fluentPut("news_item", articles)));
            return new JSONObject().fluentPut("media_id", mediaId);
        });
        stub.route("/cgi-bin/material/batchget_material", (query, body) -> {
            if (!accessTokens.contains(query.get("access_token"))) {
                return error(40001, "invalid credential");
            }
            List<JSONObject> items = news.getOrDefault(query.get("access_token"), new ArrayList<>());
            JSONObject page = JSON.parseObject(body);
            int from = Math.min(page.getIntValue("offset"), items.size());
            List<JSONObject> item = items.subList(from, Math.min(from + page.getIntValue("count"), items.size()));
            return new JSONObject().fluentPut("total_count", items.size()).fluentPut("item_count", item.size()).fluentPut("item", item);
        });
        stub.route("/cgi-bin/menu/create", (query, body) -> {
            if (!accessTokens.contains(query.get("access_token"))) {
                return error(40001, "invalid credential");
            }
            menus.put(query.get("access_token"), JSON.parseObject(body));
            return error(0, "ok");
        });
        stub.route("/cgi-bin/menu/get", (query, body) -> {
            JSONObject menu = menus.get(query.get("access_token"));
            return menu == null ? error(46003, "menu no exist") : new JSONObject().fluentPut("menu", menu);
        });
    }

    private static JSONObject error(int code, String message) {
        return new JSONObject().fluentPut("errcode", code).fluentPut("errmsg", message);
    }
}
