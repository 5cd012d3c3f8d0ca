/*
 * Typed merchant-user id wrapping a Long through Identity, plus a no-argument constructor.
 */
package com.brivitra.domain.identityaccess.model;

import com.brivitra.domain.shared.model.Identity;
import lombok.NoArgsConstructor;

@NoArgsConstructor
public class MerchantUserId extends Identity {

    public MerchantUserId(Long id) {
        super(id);
    }
}
