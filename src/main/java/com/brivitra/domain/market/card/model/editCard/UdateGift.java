/*
 * Wraps the editable common info used when updating a gift card.
 */
package com.brivitra.domain.market.card.model.editCard;

import lombok.Data;

@Data
public class UdateGift {

    private BaseUpdateInfo base_info;
}
