/*
 * Carries an open application's id and a merchant user's id.
 */
package com.brivitra.extendapplication.application.command;

import lombok.Data;

@Data
public class ClickApplicationCommand {

    /**
     * The open application's id.
     */
    private Long id;

    private Long merchantUserId;
}
