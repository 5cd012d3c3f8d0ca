/*
 * Pairs a name with a note, both plain strings.
 */
package com.brivitra.config.application.command;

import lombok.Data;

@Data
public class EditNoteCommand {
    private String name;
    private String note;
}
