/*
 * Activation request for a QR code: user, content, name, type and store.
 */
package com.brivitra.product.application.command;

import lombok.Data;

@Data
public class QrcodeActivateCommand {

    private Long userId;

    private String content;

    private String name;

    private Integer type;

    private Long storeId;
}
