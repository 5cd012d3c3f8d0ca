package com.brivitra.domain.market.card.model.cardQrcode;

import lombok.Data;

/**
 * The body of WeChat card/qrcode/create.
 */
@Data
public class CodesQrcode {

    private String action_name;

    private ActionInfo action_info;
}
