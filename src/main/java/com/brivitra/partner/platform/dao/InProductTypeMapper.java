/*
 * Lists product type rows matching an example's criteria, order and page.
 */
package com.brivitra.partner.platform.dao;

import com.brivitra.partner.platform.model.InProductType;
import com.brivitra.partner.platform.model.InProductTypeExample;

import java.util.List;

public interface InProductTypeMapper {

    List<InProductType> selectByExample(InProductTypeExample example);
}
