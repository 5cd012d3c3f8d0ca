/*
 * Holds the same card fields as CreateCardCommand, except merchantUserId and merchantId, with the
 * same Integer timestamps and byte flags.
 */
package com.brivitra.card.query.dto;

import lombok.Data;

import java.util.List;

@Data
public class CardShowInfoDTO {

    private Byte codeType;

    private String defaultDetail;

    private String gift;

    private Integer discount;

    private Integer leastCost;

    private Integer reduceCost;

    private String dealDetail;

    private Integer quantity;

    private Integer getLimit;

    private String logoUrl;

    private String baseCodeType;

    private String brandName;

    private String title;

    private String color;

    private String notice;

    private String description;

    private String dateType;

    private Integer beginTimestamp;

    private Integer endTimestamp;

    private Integer fixedTerm;

    private Integer fixedBeginTerm;

    /**
     * Time limits as a list here, where Card keeps them as the single timeLimit JSON string.
     */
    private List<TimeInfoList> timeInfoLists;

    private String businessService;

    private Byte canUseWithOtherDiscount;

    private Byte canShare;

    private Byte canGiveFriend;

    private String servicePhone;

    private String customUrl;

    private String customUrlSubTitle;

    private String customUrlName;

    /**
     * Field for field the same as CreateCardCommand.TimeInfoList but a separate type, so one
     * cannot be assigned to the other and values must be copied across.
     */
    @Data
    public static class TimeInfoList {

        private String timeType;

        private String startTime;

        private String endTime;
    }
}
