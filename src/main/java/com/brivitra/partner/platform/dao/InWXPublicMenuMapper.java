/*
 * Lists public account menu rows matching an example's criteria.
 */
package com.brivitra.partner.platform.dao;

import com.brivitra.partner.platform.model.InWXPublicMenu;
import com.brivitra.partner.platform.model.InWXPublicMenuExample;

import java.util.List;

public interface InWXPublicMenuMapper {

    List<InWXPublicMenu> selectByExample(InWXPublicMenuExample example);
}
