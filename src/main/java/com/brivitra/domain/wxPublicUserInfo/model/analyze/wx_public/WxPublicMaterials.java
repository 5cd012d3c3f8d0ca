package com.brivitra.domain.wxPublicUserInfo.model.analyze.wx_public;

import lombok.Data;

/**
 * A news material as WeChat's batchget_material lists it.
 */
@Data
public class WxPublicMaterials {

    private String media_id;

    private MaterialContent content;

    private Long update_time;
}
