package com.brivitra.domain.market.card.model.createCard;

import lombok.Data;

/**
 * A WeChat card's time_limit entry: a day type (MONDAY ...) and its hours.
 */
@Data
public class TimeLimit {

    private String type;

    private Integer begin_hour;

    private Integer begin_minute;

    private Integer end_hour;

    private Integer end_minute;
}
