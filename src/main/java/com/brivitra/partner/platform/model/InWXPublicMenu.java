/*
 * Menu entry of a public account, holding pId, type, name and key.
 */
package com.brivitra.partner.platform.model;

import lombok.Data;

@Data
public class InWXPublicMenu {

    private Long id;

    private Long pId;

    private Long publicUserId;

    private String type;

    private String name;

    private String key;
}
