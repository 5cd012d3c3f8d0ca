/*
 * Holds the card ID, tickets, app ID and merchant card number used to build a card signature
 * package.
 */
package com.brivitra.card.query.dto;

import lombok.Data;

/**
 * 获取卡签名包信息
 */
@Data
public class CardSignInfoDTO {
    //卡ID
    private Long discountCardId;
    //获取api_ticket
    private String apiTicket;
    private String jsapiTicket;
    //appid
    private String appid;
    //商家优惠卡卡号
    private String discountNumber;
}
