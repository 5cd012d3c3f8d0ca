/*
 * Holds the merchantUserId and a shelf's background image, announcement and list of card ids.
 */
package com.brivitra.card.application.command;

import lombok.Data;

@Data
public class SaveCodeShelcesCommand {

    private Long merchantUserId;

    private String backgroundImg;

    private String announcement;

    /**
     * Comma-separated card ids, "12,40".
     */
    private String discountCardId;
}
