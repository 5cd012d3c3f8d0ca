/*
 * MyBatis result type for in_discount_card's non-TEXT columns; InDiscountCardMapper returns it
 * through the WithBLOBs subclass that adds the TEXT columns.
 */
package com.brivitra.partner.platform.model;

import lombok.Data;

import java.util.Date;

/**
 * A row of in_discount_card without its TEXT columns (see InDiscountCardWithBLOBs).
 */
@Data
public class InDiscountCard {

    /**
     * Every field is a wrapper type, so a NULL column stays null instead of becoming 0 or false.
     */
    private Long id;

    private Long merchantId;

    private String publicNameId;

    private String discountNumber;

    private Byte codeType;

    private Byte status;

    private String title;

    private String brandName;

    private String logoUrl;

    private String baseCodeType;

    private String color;

    private String notice;

    private String defaultDetail;

    private String gift;

    private String dealDetail;

    private Integer discount;

    private Integer leastCost;

    private Integer reduceCost;

    private Integer quantity;

    private Integer surplusQuantity;

    private Integer getLimit;

    private Date beginTimestamp;

    private Date endTimestamp;

    private String servicePhone;

    private Byte canUseWithOtherDiscount;

    private Byte canShare;

    private Byte canGiveFriend;

    private String customUrl;

    private String customUrlName;

    private String customUrlSubTitle;

    private String qrcodeUrl;

    private Date createTime;

    private Date updateTime;
}
