package com.brivinia.customer.product.start.utils;

import com.brivinia.merchant.common.HttpService;

public class HttpUtils {

    /**
     * Posts the JSON body and returns the answer's text.
     */
    public static String post(String url, String json) {
        return HttpService.sendPost(url, json);
    }
}
