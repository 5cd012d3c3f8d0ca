/*
 * Field names follow the answer's keys; card carries only card_id, and can_consume is a nullable
 * Boolean.
 */
package com.brivitra.commons.wx.card.model;

import lombok.Data;

/**
 * WeChat's answer to card/code/get.
 */
@Data
public class QueryCodeResp {

    private Boolean can_consume;

    private String user_card_status;

    private CodeCard card;

    @Data
    public static class CodeCard {

        private String card_id;
    }
}
