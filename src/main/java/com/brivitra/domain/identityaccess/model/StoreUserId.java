/*
 * Typed store-user id wrapping a Long through Identity, plus a no-argument constructor.
 */
package com.brivitra.domain.identityaccess.model;

import com.brivitra.domain.shared.model.Identity;
import lombok.NoArgsConstructor;

@NoArgsConstructor
public class StoreUserId extends Identity {

    public StoreUserId(Long id) {
        super(id);
    }
}
