package com.brivitra.domain.wxPublicUserInfo.model.analyze.wx_public;

import lombok.Data;

/**
 * One article of a news material.
 */
@Data
public class MaterialInfo {

    private String title;

    private String thumb_media_id;

    private String thumb_url;

    private String url;

    private String digest;
}
