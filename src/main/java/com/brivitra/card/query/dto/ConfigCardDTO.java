/*
 * Holds appid, jsapi_ticket, noncestr, timestamp, url and signature, all as strings.
 */
package com.brivitra.card.query.dto;

import lombok.Data;

@Data
public class ConfigCardDTO {

    private String appid;

    private String jsapi_ticket;

    private String noncestr;

    private String timestamp;

    private String url;

    private String signature;
}
