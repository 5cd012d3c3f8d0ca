package com.brivitra.domain.market.card.model.createCard;

import lombok.Data;

/**
 * The body of WeChat card/create: {"card": {...}}.
 */
@Data
public class Code {

    private Card card;
}
