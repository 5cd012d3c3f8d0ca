/*
 * Typed id of a WxPublicMenu, wrapping the Long key held in Identity.
 */
package com.brivitra.domain.wxPublicMenu.model;

import com.brivitra.domain.shared.model.Identity;
import lombok.NoArgsConstructor;

@NoArgsConstructor
public class WxPublicMenuId extends Identity {

    public WxPublicMenuId(Long id) {
        super(id);
    }
}
