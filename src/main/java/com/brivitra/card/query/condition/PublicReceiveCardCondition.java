/*
 * Holds a discountNumber and an apiTicket as strings.
 */
package com.brivitra.card.query.condition;

import lombok.Data;

@Data
public class PublicReceiveCardCondition {

    private String discountNumber;

    private String apiTicket;
}
