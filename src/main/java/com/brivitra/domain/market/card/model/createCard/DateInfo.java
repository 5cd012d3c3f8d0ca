/*
 * Validity of a card: a type with either begin and end timestamps or fixed terms.
 */
package com.brivitra.domain.market.card.model.createCard;

import lombok.Data;

@Data
public class DateInfo {

    private String type;

    private Integer begin_timestamp;

    private Integer end_timestamp;

    private Integer fixed_term;

    private Integer fixed_begin_term;
}
