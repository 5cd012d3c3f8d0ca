package com.brivitra.signsdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.signsdk.request.SignRequest;
import com.brivitra.signsdk.response.GenerateResponse;
import com.brivinia.merchant.common.HttpService;
import org.springframework.util.DigestUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the invoice platform's SDK client (not served by any registry): signs a request
 * with the application's secret, posts it as JSON and reads the platform's answer.
 */
public class DefaultClient {

    private final String address;

    private final String appSecret;

    public DefaultClient(String address, String appSecret) {
        this.address = address;
        this.appSecret = appSecret;
    }

    public GenerateResponse execute(SignRequest request) {
        JSONObject params = (JSONObject) JSON.toJSON(request);
        params.put("sign", sign(params, appSecret));
        return JSON.parseObject(HttpService.sendPost(address + request.apiPath(), params.toJSONString()), GenerateResponse.class);
    }

    /**
     * MD5 (upper case) of the non-null parameters sorted by name as k=v&amp;..., then key=secret.
     */
    public static String sign(Map<String, Object> params, String secret) {
        StringBuilder text = new StringBuilder();
        new TreeMap<>(params).forEach((k, v) -> {
            if (v != null && !"sign".equals(k)) {
                text.append(k).append('=').append(v).append('&');
            }
        });
        text.append("key=").append(secret);
        return DigestUtils.md5DigestAsHex(text.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }
}
