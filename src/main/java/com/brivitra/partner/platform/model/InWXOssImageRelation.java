/*
 * Maps a public account's media id to a stored image id.
 */
package com.brivitra.partner.platform.model;

import lombok.Data;

@Data
public class InWXOssImageRelation {

    private Long id;

    private Long publicUserId;

    private String mediaId;

    private String ossImageId;
}
