package com.brivitra.domain.wxPublicMenu.model;

import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfoId;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A menu button of a public account. A top menu has pId 0; a top menu without key holds sub menus.
 * The key is the button's url or media id.
 */
@Data
@NoArgsConstructor
public class WxPublicMenu {

    private WxPublicMenuId id;

    private WxPublicMenuId pId;

    private WxPublicUserInfoId publicUserId;

    private String type;

    private String name;

    private String key;

    public WxPublicMenu(WxPublicMenuId pId, WxPublicUserInfoId publicUserId, String name) {
        editWxPublicMenu(pId, publicUserId, name);
    }

    public WxPublicMenu(WxPublicMenuId pId, WxPublicUserInfoId publicUserId, String type, String name, String key) {
        editWxPublicAllMenu(pId, publicUserId, type, name, key);
    }

    public void editWxPublicMenu(WxPublicMenuId pId, WxPublicUserInfoId publicUserId, String name) {
        editWxPublicAllMenu(pId, publicUserId, null, name, null);
    }

    public void editWxPublicAllMenu(WxPublicMenuId pId, WxPublicUserInfoId publicUserId, String type, String name, String key) {
        this.pId = pId;
        this.publicUserId = publicUserId;
        this.type = type;
        this.name = name;
        this.key = key;
    }
}
