/*
 * Finds, inserts and deletes news material rows. refreshNews selects and deletes them by public
 * account id.
 */
package com.brivitra.partner.platform.dao;

import com.brivitra.partner.platform.model.InWXPublicMaterial;
import com.brivitra.partner.platform.model.InWXPublicMaterialExample;

import java.util.List;

public interface InWXPublicMaterialMapper {

    List<InWXPublicMaterial> selectByExample(InWXPublicMaterialExample example);

    int insert(InWXPublicMaterial record);

    int deleteByExample(InWXPublicMaterialExample example);
}
