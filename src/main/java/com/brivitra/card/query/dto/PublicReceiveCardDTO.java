/*
 * Holds timestamp, nonce_str, cardId, signature and addCardJson as strings.
 */
package com.brivitra.card.query.dto;

import lombok.Data;

@Data
public class PublicReceiveCardDTO {

    private String timestamp;

    private String nonce_str;

    private String cardId;

    private String signature;

    private String addCardJson;
}
