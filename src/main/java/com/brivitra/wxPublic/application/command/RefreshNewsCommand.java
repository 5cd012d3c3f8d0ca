/*
 * Carries an id and merchant id for refreshing news material.
 */
package com.brivitra.wxPublic.application.command;

import lombok.Data;

@Data
public class RefreshNewsCommand {

    private Long id;

    private Long merchantId;
}
