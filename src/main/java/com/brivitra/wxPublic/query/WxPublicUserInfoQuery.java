/*
 * Finds a merchant's authorised public account and returns it as a DTO, or null when none exists.
 */
package com.brivitra.wxPublic.query;

import com.brivitra.partner.platform.dao.InWXPublicUserInfoMapper;
import com.brivitra.partner.platform.model.InWXPublicUserInfo;
import com.brivitra.partner.platform.model.InWXPublicUserInfoExample;
import com.brivitra.wxPublic.query.dto.WxPublicUserInfoDTO;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WxPublicUserInfoQuery {

	@Autowired
	private InWXPublicUserInfoMapper inWXPublicUserInfoMapper;

	public WxPublicUserInfoDTO queryByMerchantId(Long merchantId) {
		InWXPublicUserInfoExample example = new InWXPublicUserInfoExample();
		// Only rows whose state is "1" qualify, the same value that isMerchantPublic treats as
		// authorised.
		example.createCriteria().andMerchantIdEqualTo(merchantId).andStateEqualTo("1");
		List<InWXPublicUserInfo> inWXPublicUserInfos = inWXPublicUserInfoMapper.selectByExample(example);
		if (inWXPublicUserInfos.isEmpty()) {
			return null;
		}

		WxPublicUserInfoDTO dto = new WxPublicUserInfoDTO();
		// When several authorised rows exist, only the first one returned is copied. Properties
		// are matched by name, and those without a match are skipped.
		BeanUtils.copyProperties(inWXPublicUserInfos.get(0), dto);
		return dto;
	}

}
