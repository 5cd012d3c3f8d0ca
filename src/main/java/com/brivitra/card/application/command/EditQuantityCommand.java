package com.brivitra.card.application.command;

import lombok.Data;

/**
 * Type 0 adds number to the stock, type 1 takes it.
 */
@Data
public class EditQuantityCommand {

    private Long codeId;

    private Long merchantUserId;

    private Byte type;

    private Integer number;
}
