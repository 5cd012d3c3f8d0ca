/*
 * Media item of a public account, with an isUpdate string flag.
 */
package com.brivitra.partner.platform.model;

import lombok.Data;

@Data
public class InWXPublicMaterial {

    private Long id;

    private Long publicUserId;

    private String mediaId;

    private String isUpdate;
}
