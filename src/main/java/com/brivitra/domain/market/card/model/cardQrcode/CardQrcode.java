/*
 * Names, by its WeChat card_id, the card a QR code is made for.
 */
package com.brivitra.domain.market.card.model.cardQrcode;

import lombok.Data;

@Data
public class CardQrcode {

    private String card_id;
}
