package com.brivitra.card.application.command;

import lombok.Data;

import java.util.List;

/**
 * codeType: 1 general coupon, 2 gift, 3 discount, 4 cash, 5 groupon. canShare, canGiveFriend and
 * canUseWithOtherDiscount: 0 yes, 1 no. Timestamps are seconds; businessService is comma separated.
 */
@Data
public class CreateCardCommand {

    private Long merchantUserId;

    private Long merchantId;

    private Byte codeType;

    private String dealDetail;

    private String gift;

    private String defaultDetail;

    private Integer leastCost;

    private Integer reduceCost;

    private Integer discount;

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

    private List<TimeInfoList> timeInfoLists;

    private String businessService;

    private String servicePhone;

    private Byte canUseWithOtherDiscount;

    private Byte canShare;

    private Byte canGiveFriend;

    private String customUrl;

    private String customUrlSubTitle;

    private String customUrlName;

    /**
     * A time limit: its type as WeChat names it (MONDAY ... HOLIDAY) and its "HH:mm" start and end.
     */
    @Data
    public static class TimeInfoList {

        private String timeType;

        private String startTime;

        private String endTime;
    }
}
