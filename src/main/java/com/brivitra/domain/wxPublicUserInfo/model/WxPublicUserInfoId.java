/*
 * Typed id of a WxPublicUserInfo, wrapping the Long key held in Identity.
 */
package com.brivitra.domain.wxPublicUserInfo.model;

import com.brivitra.domain.shared.model.Identity;
import lombok.NoArgsConstructor;

@NoArgsConstructor
public class WxPublicUserInfoId extends Identity {

    public WxPublicUserInfoId(Long id) {
        super(id);
    }
}
