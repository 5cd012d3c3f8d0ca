/*
 * Lists WeChat-to-OSS image relation rows matching an example's criteria.
 */
package com.brivitra.partner.platform.dao;

import com.brivitra.partner.platform.model.InWXOssImageRelation;
import com.brivitra.partner.platform.model.InWXOssImageRelationExample;

import java.util.List;

public interface InWXOssImageRelationMapper {

    List<InWXOssImageRelation> selectByExample(InWXOssImageRelationExample example);
}
