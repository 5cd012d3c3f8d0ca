/*
 * Carries an id and merchant id for deleting a menu.
 */
package com.brivitra.wxPublic.application.command;

import lombok.Data;

@Data
public class DeleteMenuCommand {

    private Long id;

    private Long merchantId;
}
