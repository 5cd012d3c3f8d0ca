package com.brivitra.card.application.command;

import lombok.Data;

/**
 * The user's OAuth code from the card's use-now entry, the merchant and WeChat's card_id.
 */
@Data
public class CardCustomeizeReadyCommand {

    private Long merchantId;

    private String code;

    private String cardId;
}
