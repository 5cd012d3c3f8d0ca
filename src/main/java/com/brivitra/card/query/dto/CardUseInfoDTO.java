/*
 * A code's card details with its use state: card display fields, begin and end times as strings, a
 * consumable flag, and the use record's status, note and cancel time.
 */
package com.brivitra.card.query.dto;

import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class CardUseInfoDTO {

    private String discountNumber;

    private String title;

    private String logoUrl;

    private Byte codeType;

    private Byte canUseWithOtherDiscount;

    private String defaultDetail;

    private String gift;

    private Integer discount;

    private Integer leastCost;

    private Integer reduceCost;

    private String dealDetail;

    private String description;

    private String beginTime;

    private String endTime;

    /**
     * 0 the code can be consumed, 1 it cannot.
     */
    private Byte canConsume;

    private String userCardStatus;

    private String note;

    private Date cancelTime;

    /**
     * A separate TimeInfoList type with the same three string fields as the others.
     */
    private List<TimeInfoList> timeInfoLists;

    @Data
    public static class TimeInfoList {

        private String timeType;

        private String startTime;

        private String endTime;
    }
}
