/*
 * Reads a public account's custom menu as DTOs, and validates that an account belongs to a
 * merchant and is authorised. buttonInfo first runs that validation, and then loads the top-level
 * menus. A top-level entry without a key is treated as a parent, and its children are loaded as
 * sub-buttons. Other top-level entries are treated as leaf buttons. Each leaf takes a URL for the
 * view, cardUrl and cardShelves types, and a media id for any other type.
 */
package com.brivitra.wxPublic.query;

import com.brivitra.domain.wxPublicUserInfo.model.exception.WxPublicAccreditNoException;
import com.brivitra.domain.wxPublicUserInfo.model.exception.WxPublicNoException;
import com.brivitra.partner.platform.dao.InWXPublicMenuMapper;
import com.brivitra.partner.platform.dao.InWXPublicUserInfoMapper;
import com.brivitra.partner.platform.model.InWXPublicMenu;
import com.brivitra.partner.platform.model.InWXPublicMenuExample;
import com.brivitra.partner.platform.model.InWXPublicUserInfo;
import com.brivitra.partner.platform.model.InWXPublicUserInfoExample;
import com.brivitra.wxPublic.query.dto.WxPublicMenuDto;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WxPublicMenuQuery {

	@Autowired
	private InWXPublicUserInfoMapper inWXPublicUserInfoMapper;

	@Autowired
	private InWXPublicMenuMapper inWXPublicMenuMapper;

	/**
	 * Issues one extra query per parent menu to fetch its children, so the query count grows with
	 * the number of parent entries.
	 */
	public List<WxPublicMenuDto> buttonInfo(Long merchantId, Long id) throws Exception {
		isMerchantPublic(id, merchantId);

		InWXPublicMenuExample inWXPublicMenuExample = new InWXPublicMenuExample();
		// A pId of 0 marks a top-level menu entry.
		inWXPublicMenuExample.createCriteria().andPublicUserIdEqualTo(id).andPIdEqualTo(0L);
		List<InWXPublicMenu> menus = inWXPublicMenuMapper.selectByExample(inWXPublicMenuExample);
		List<WxPublicMenuDto> buttons = new ArrayList<>();
		for (InWXPublicMenu menu : menus) {
			WxPublicMenuDto button = new WxPublicMenuDto();
			button.setName(menu.getName());
			button.setId(menu.getId().intValue());
			// A null or empty key marks a parent entry, so only its children carry a type and
			// target, and the parent's own type is left unset.
			if (menu.getKey() == null || "".equals(menu.getKey())) {
				InWXPublicMenuExample childExample = new InWXPublicMenuExample();
				childExample.createCriteria().andPIdEqualTo(menu.getId()).andPublicUserIdEqualTo(id);
				List<InWXPublicMenu> publicMenus =  inWXPublicMenuMapper.selectByExample(childExample);
				for (InWXPublicMenu publicMenu : publicMenus) {
					WxPublicMenuDto.publicSubDiy subButton = new WxPublicMenuDto.publicSubDiy();
					subButton.setId(publicMenu.getId().intValue());
					subButton.setName(publicMenu.getName());
					subButton.setType(publicMenu.getType());
					if("view".equals(publicMenu.getType())){
						subButton.setUrl(publicMenu.getKey());
					}else if("cardUrl".equals(publicMenu.getType())){
						subButton.setUrl(publicMenu.getKey());
					}else if("cardShelves".equals(publicMenu.getType())){
						subButton.setUrl(publicMenu.getKey());
					} else {
						subButton.setMedia_id(publicMenu.getKey());
					}
					// The list is created on the first child, so a parent with no children keeps
					// sub_button null.
					button.setSub_button(button.getSub_button() == null ? new ArrayList<>() : button.getSub_button());
					button.getSub_button().add(subButton);
				}
			} else {
				button.setType(menu.getType());
				if(menu.getType().equals("view")){
					button.setUrl(menu.getKey());
				}else if("cardUrl".equals(menu.getType())){
					button.setUrl(menu.getKey());
				}else if("cardShelves".equals(menu.getType())){
					button.setUrl(menu.getKey());
				} else {
					button.setMedia_id(menu.getKey());
				}
			}
			buttons.add(button);
		}
		return buttons;
	}

	/**
	 * Throws WxPublicNoException unless exactly one row matches the id and merchant, so both a
	 * missing row and duplicate rows fail. It then throws WxPublicAccreditNoException unless that
	 * row's state is "1".
	 */
	public void isMerchantPublic(Long publicUserInfoId, Long merchantId) {
		InWXPublicUserInfoExample inWXPublicUserInfoExample = new InWXPublicUserInfoExample();
		inWXPublicUserInfoExample.createCriteria().andIdEqualTo(publicUserInfoId).andMerchantIdEqualTo(merchantId);
		List<InWXPublicUserInfo> inWXPublicUserInfos = inWXPublicUserInfoMapper.selectByExample(inWXPublicUserInfoExample);

		if (inWXPublicUserInfos.size() != 1) {
			throw new WxPublicNoException();
		}
		if (!"1".equals(inWXPublicUserInfos.get(0).getState())){
			throw new WxPublicAccreditNoException();
		}
	}

	/**
	 * Filters by parent id alone, without limiting the result to one public account.
	 */
	public List<InWXPublicMenu> selectAllMenuByPid(Long pId){
		InWXPublicMenuExample inWXPublicMenuExample = new InWXPublicMenuExample();
		inWXPublicMenuExample.createCriteria().andPIdEqualTo(pId);
		return inWXPublicMenuMapper.selectByExample(inWXPublicMenuExample);
	}

}
