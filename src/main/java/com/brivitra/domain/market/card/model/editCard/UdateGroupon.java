/*
 * Wraps the editable common info used when updating a group deal card.
 */
package com.brivitra.domain.market.card.model.editCard;

import lombok.Data;

@Data
public class UdateGroupon {

    private BaseUpdateInfo base_info;
}
