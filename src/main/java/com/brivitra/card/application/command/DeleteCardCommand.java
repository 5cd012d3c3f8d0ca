/*
 * Holds the card's numeric id, as a Long, and the merchantUserId.
 */
package com.brivitra.card.application.command;

import lombok.Data;

@Data
public class DeleteCardCommand {

    private Long cardId;

    private Long merchantUserId;
}
