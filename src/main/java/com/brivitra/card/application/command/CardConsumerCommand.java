/*
 * Holds a merchant id, code, cardId and openid as mutable Lombok fields.
 */
package com.brivitra.card.application.command;

import lombok.Data;

@Data
public class CardConsumerCommand {

    private Long merchantId;

    private String code;

    private String cardId;

    private String openid;
}
