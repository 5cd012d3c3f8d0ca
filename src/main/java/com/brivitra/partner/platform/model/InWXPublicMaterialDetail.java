/*
 * Article detail for one media id: title, thumbnail id and URL, link, digest and a numeric update
 * time.
 */
package com.brivitra.partner.platform.model;

import lombok.Data;

@Data
public class InWXPublicMaterialDetail {

    private Long id;

    private String mediaId;

    private String title;

    private String thumbMediaId;

    private String thumbUrl;

    private String url;

    private String digest;

    private Long updateTime;
}
