/*
 * Lists public account rows matching an example's criteria.
 */
package com.brivitra.partner.platform.dao;

import com.brivitra.partner.platform.model.InWXPublicUserInfo;
import com.brivitra.partner.platform.model.InWXPublicUserInfoExample;

import java.util.List;

public interface InWXPublicUserInfoMapper {

    List<InWXPublicUserInfo> selectByExample(InWXPublicUserInfoExample example);
}
