/*
 * One row of CardList or allCardList: ids, title, type, status and stock, where quantity is the
 * whole stock and surplusQuantity what remains, as in Card.
 */
package com.brivitra.card.query.dto;

import lombok.Data;

import java.util.Date;

@Data
public class CardListDTO {

    private Long discountCardId;

    private String discountNumber;

    private String title;

    private Byte codeType;

    private Byte status;

    private Integer quantity;

    private Integer surplusQuantity;

    private Date beginTimestamp;

    private Date endTimestamp;

    private String qrcodeUrl;

    private String dateInfo;

    private Date createTime;
}
