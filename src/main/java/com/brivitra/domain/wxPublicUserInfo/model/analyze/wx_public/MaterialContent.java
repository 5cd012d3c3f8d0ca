/*
 * The content part of a listed news material: its list of articles.
 */
package com.brivitra.domain.wxPublicUserInfo.model.analyze.wx_public;

import lombok.Data;

import java.util.List;

@Data
public class MaterialContent {

    private List<MaterialInfo> news_item;
}
