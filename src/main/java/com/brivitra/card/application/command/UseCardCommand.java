/*
 * Holds a merchantUserId with a code and its cardId, both strings.
 */
package com.brivitra.card.application.command;

import lombok.Data;

@Data
public class UseCardCommand {

    private Long merchantUserId;

    private String code;

    private String cardId;
}
