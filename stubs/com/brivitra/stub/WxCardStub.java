package com.brivitra.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The WeChat card API: cards by card_id and the codes issued of them, kept in memory.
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

    static void register(StubServer stub) {
        stub.route("/card/code/get", (query, body) -> {
            JSONObject code = CODES.get(JSON.parseObject(body).getString("code"));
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
}
