/*
 * Row of useCardList: a code, its card's discountNumber, title and type, the openid, and use
 * status, note and cancelTime.
 */
package com.brivitra.card.query.dto;

import lombok.Data;

import java.util.Date;

@Data
public class UseCardListDTO {

    private Long id;

    private String code;

    private String discountNumber;

    private String title;

    private Byte codeType;

    private String openid;

    private String userCardStatus;

    private String note;

    private Date cancelTime;
}
