/*
 * Returned by CardDalMapper.cardInfo and cardInfoByCard: the card's display fields, plus
 * userCardStatus, note and cancelTime describing a code's use record.
 */
package com.brivitra.card.query.dto;

import lombok.Data;

import java.util.Date;

@Data
public class CardInfoDTO {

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

    /**
     * Time limits come back as one string here, not as a list.
     */
    private String timeLimit;

    private String discountNumber;

    private String userCardStatus;

    private String note;

    private Date cancelTime;
}
