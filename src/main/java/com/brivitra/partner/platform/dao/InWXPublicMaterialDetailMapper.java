/*
 * Finds, inserts and deletes news material article rows. refreshNews deletes them by media id
 * before reinserting from WeChat.
 */
package com.brivitra.partner.platform.dao;

import com.brivitra.partner.platform.model.InWXPublicMaterialDetail;
import com.brivitra.partner.platform.model.InWXPublicMaterialDetailExample;

import java.util.List;

public interface InWXPublicMaterialDetailMapper {

    List<InWXPublicMaterialDetail> selectByExample(InWXPublicMaterialDetailExample example);

    int insert(InWXPublicMaterialDetail record);

    int deleteByExample(InWXPublicMaterialDetailExample example);
}
