package com.brivitra.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

/**
 * The WeChat card API: cards by card_id and the codes issued of them, kept in memory; and the web-page
 * authorization (sns/oauth2) of the codes issued for a user. A code is known only to the account that
 * created its card, and a stock is never reduced below zero.
 */
public class WxCardStub {

    /**
     * card_id -> the "card" object as sent to card/create.
     */
    static final Map<String, JSONObject> CARDS = new ConcurrentHashMap<>();

    /**
     * code -> card_id, openid, begin_time, end_time (seconds), can_consume, user_card_status.
     */
    static final Map<String, JSONObject> CODES = new ConcurrentHashMap<>();

    /**
     * card_id -> the access token of the account that created the card.
     */
    static final Map<String, String> OWNERS = new ConcurrentHashMap<>();

    /**
     * OAuth code -> appid and openid of the user who authorized the account.
     */
    static final Map<String, JSONObject> OAUTH_CODES = new ConcurrentHashMap<>();

    static void register(StubServer stub) {
        stub.route("/card/code/get", (query, body) -> {
            JSONObject code = ownCode(query, JSON.parseObject(body));
            if (code == null) {
                return error(40056, "invalid serial code");
            }
            JSONObject card = new JSONObject();
            card.put("card_id", code.get("card_id"));
            card.put("begin_time", code.get("begin_time"));
            card.put("end_time", code.get("end_time"));
            JSONObject answer = error(0, "ok");
            answer.put("openid", code.get("openid"));
            answer.put("card", card);
            answer.put("can_consume", code.get("can_consume"));
            answer.put("user_card_status", code.get("user_card_status"));
            return answer;
        });
        // A user receives a card: issues a code of card_id to openid. begin_time / end_time (seconds) default to the
        // card's date_info when the card was created here.
        stub.route("/stub/card/code/issue", (query, body) -> {
            JSONObject dateInfo = dateInfo(CARDS.get(query.get("card_id")));
            long now = System.currentTimeMillis() / 1000;
            long begin = query.containsKey("begin_time") ? Long.parseLong(query.get("begin_time"))
                    : dateInfo.containsKey("begin_timestamp") ? dateInfo.getLongValue("begin_timestamp")
                    : now + dateInfo.getLongValue("fixed_begin_term") * 86400;
            long end = query.containsKey("end_time") ? Long.parseLong(query.get("end_time"))
                    : dateInfo.containsKey("fixed_term") ? begin + dateInfo.getLongValue("fixed_term") * 86400
                    : dateInfo.getLongValue("end_timestamp");
            String code = String.valueOf(ThreadLocalRandom.current().nextLong(100000000000L, 1000000000000L));
            JSONObject state = new JSONObject();
            state.put("card_id", query.get("card_id"));
            state.put("openid", query.get("openid"));
            state.put("begin_time", begin);
            state.put("end_time", end);
            state.put("can_consume", true);
            state.put("user_card_status", "NORMAL");
            CODES.put(code, state);
            JSONObject answer = new JSONObject();
            answer.put("code", code);
            return answer;
        });
        // Any access_token, even a missing one, is taken here and kept as the card's owner, unlike
        // WeChat, which rejects an invalid token with errcode 40001.
        stub.route("/card/create", (query, body) -> {
            JSONObject card = JSON.parseObject(body).getJSONObject("card");
            String cardId = "p" + UUID.randomUUID().toString().replace("-", "");
            // A new card is approved at once in this stub, whereas WeChat gives it
            // CARD_STATUS_NOT_VERIFY until its review passes.
            baseInfo(card).put("status", "CARD_STATUS_VERIFY_OK");
            CARDS.put(cardId, card);
            OWNERS.put(cardId, query.get("access_token"));
            JSONObject answer = error(0, "ok");
            answer.put("card_id", cardId);
            return answer;
        });
        stub.route("/card/get", (query, body) -> {
            JSONObject card = CARDS.get(cardId(JSON.parseObject(body)));
            if (card == null) {
                return error(40073, "invalid card id");
            }
            JSONObject answer = error(0, "ok");
            answer.put("card", card);
            return answer;
        });
        stub.route("/card/update", (query, body) -> {
            JSONObject update = JSON.parseObject(body);
            JSONObject card = CARDS.get(cardId(update));
            if (card == null) {
                return error(40073, "invalid card id");
            }
            baseInfo(card).putAll(update.getJSONObject(card.getString("card_type").toLowerCase()).getJSONObject("base_info"));
            // The answer lacks the send_check flag that WeChat adds to say whether the change goes
            // back to review.
            return error(0, "ok");
        });
        stub.route("/card/modifystock", (query, body) -> {
            JSONObject stock = JSON.parseObject(body);
            JSONObject card = CARDS.get(cardId(stock));
            if (card == null) {
                return error(40073, "invalid card id");
            }
            int change = stock.getIntValue("increase_stock_value") - stock.getIntValue("reduce_stock_value");
            JSONObject sku = baseInfo(card).getJSONObject("sku");
            if (sku.getIntValue("quantity") + change < 0) {
                return error(45031, "stock is not enough");
            }
            sku.put("quantity", sku.getIntValue("quantity") + change);
            sku.put("total_quantity", sku.getIntValue("total_quantity") + change);
            return error(0, "ok");
        });
        stub.route("/card/delete", (query, body) ->
                CARDS.remove(cardId(JSON.parseObject(body))) == null ? error(40073, "invalid card id") : error(0, "ok"));
        // The cards that the token's account created, of the statuses asked, by card_id, offset and count a page.
        stub.route("/card/batchget", (query, body) -> {
            JSONObject ask = JSON.parseObject(body);
            List<String> statuses = ask.getJSONArray("status_list").toJavaList(String.class);
            List<String> ids = CARDS.keySet().stream().filter(id -> Objects.equals(query.get("access_token"), OWNERS.get(id)))
                    .filter(id -> statuses.contains(baseInfo(CARDS.get(id)).getString("status"))).sorted().collect(Collectors.toList());
            // offset and count are used as sent, with no cap on count, where WeChat returns at
            // most 50 cards a call.
            int from = Math.min(ask.getIntValue("offset"), ids.size());
            JSONObject answer = error(0, "ok");
            answer.put("card_id_list", ids.subList(from, Math.min(from + ask.getIntValue("count"), ids.size())));
            answer.put("total_num", ids.size());
            return answer;
        });
        stub.route("/card/qrcode/create", (query, body) -> {
            String cardId = JSON.parseObject(body).getJSONObject("action_info").getJSONObject("card").getString("card_id");
            if (!CARDS.containsKey(cardId)) {
                return error(40073, "invalid card id");
            }
            JSONObject answer = error(0, "ok");
            // The ticket is the card_id itself and the URL points at this stub server, whereas
            // WeChat issues a ticket of its own and a URL on its own domain.
            answer.put("ticket", cardId);
            answer.put("url", stub.url() + "/q/" + cardId);
            return answer;
        });
        stub.route("/card/code/consume", (query, body) -> {
            JSONObject ask = JSON.parseObject(body);
            JSONObject code = ownCode(query, ask);
            if (code == null || ask.containsKey("card_id") && !ask.get("card_id").equals(code.get("card_id"))) {
                return error(40056, "invalid serial code");
            }
            if (!code.getBooleanValue("can_consume")) {
                return error(40099, "invalid code, this code has consumed.");
            }
            code.put("can_consume", false);
            code.put("user_card_status", "CONSUMED");
            JSONObject card = new JSONObject();
            card.put("card_id", code.get("card_id"));
            JSONObject answer = error(0, "ok");
            answer.put("card", card);
            answer.put("openid", code.get("openid"));
            return answer;
        });
        // A user authorizes the public account appid in the browser: issues the OAuth code of openid.
        stub.route("/stub/sns/oauth2/authorize", (query, body) -> {
            JSONObject user = new JSONObject();
            user.put("appid", query.get("appid"));
            user.put("openid", query.get("openid"));
            String code = UUID.randomUUID().toString().replace("-", "");
            OAUTH_CODES.put(code, user);
            JSONObject answer = new JSONObject();
            answer.put("code", code);
            return answer;
        });
        stub.route("/sns/oauth2/access_token", (query, body) -> {
            // Only the code and appid are checked here: no secret is asked for and a code never
            // expires, unlike WeChat, which needs the account's secret and lets an OAuth code
            // lapse after five minutes.
            JSONObject user = OAUTH_CODES.remove(String.valueOf(query.get("code")));
            if (user == null || !user.getString("appid").equals(query.get("appid"))) {
                return error(40029, "invalid code");
            }
            JSONObject answer = new JSONObject();
            answer.put("access_token", "web" + query.get("code"));
            answer.put("expires_in", 7200);
            answer.put("refresh_token", "refresh" + query.get("code"));
            answer.put("openid", user.get("openid"));
            // The scope is always snsapi_base in this stub, whereas WeChat returns the scope the
            // user authorized, which may be snsapi_userinfo.
            answer.put("scope", "snsapi_base");
            return answer;
        });
    }

    static JSONObject error(int errcode, String errmsg) {
        JSONObject answer = new JSONObject();
        answer.put("errcode", errcode);
        answer.put("errmsg", errmsg);
        return answer;
    }

    /**
     * The base_info.date_info of a card object, empty when there is none.
     */
    static JSONObject dateInfo(JSONObject card) {
        JSONObject typed = card == null ? null : card.getJSONObject(card.getString("card_type").toLowerCase());
        JSONObject baseInfo = typed == null ? null : typed.getJSONObject("base_info");
        JSONObject dateInfo = baseInfo == null ? null : baseInfo.getJSONObject("date_info");
        return dateInfo == null ? new JSONObject() : dateInfo;
    }

    /**
     * The state of the code a body names, null when there is none or its card was not created with the
     * access token of the call.
     */
    static JSONObject ownCode(Map<String, String> query, JSONObject body) {
        JSONObject code = CODES.get(body.getString("code"));
        return code == null || !Objects.equals(query.get("access_token"), OWNERS.get(code.getString("card_id"))) ? null : code;
    }

    /**
     * The card_id a body names, "" when none.
     */
    static String cardId(JSONObject body) {
        return String.valueOf(body.getOrDefault("card_id", ""));
    }

    /**
     * The base_info of a card object.
     */
    static JSONObject baseInfo(JSONObject card) {
        return card.getJSONObject(card.getString("card_type").toLowerCase()).getJSONObject("base_info");
    }
}
