/*
 * Holds appid, url and jsapiTicket as strings, with Lombok accessors.
 */
package com.brivitra.card.query.condition;

import lombok.Data;

@Data
public class ConfigCondition {

    private String appid;

    private String url;

    private String jsapiTicket;
}
