/*
 * Holds the card entry inside a QR code request's action_info.
 */
package com.brivitra.domain.market.card.model.cardQrcode;

import lombok.Data;

@Data
public class ActionInfo {

    private CardQrcode card;
}
