/*
 * Load, insert, update and delete of WxPublicMenu entities by their WxPublicMenuId.
 */
package com.brivitra.domain.wxPublicMenu.model;

public interface WxPublicMenuRepository {

    WxPublicMenu fromId(WxPublicMenuId id);

    void save(WxPublicMenu wxPublicMenu);

    void update(WxPublicMenu wxPublicMenu);

    void delete(WxPublicMenuId id);
}
