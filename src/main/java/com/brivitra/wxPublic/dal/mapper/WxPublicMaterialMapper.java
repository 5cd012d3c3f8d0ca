/*
 * Declares the MyBatis queries that page through one public account's materials, optionally
 * filtered by title.
 */
package com.brivitra.wxPublic.dal.mapper;

import com.brivitra.partner.platform.model.InWXPublicMaterial;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface WxPublicMaterialMapper {

	int searchMaterialTotalNum(@Param("publicUserId") Long publicUserId, @Param("title") String title);

	/**
	 * The named parameters must match the placeholders in the mapping; limit is passed through as
	 * a prebuilt string.
	 */
	List<InWXPublicMaterial> searchMaterial(@Param("publicUserId") Long publicUserId, @Param("limit") String limit,
											@Param("title") String title);
}
