/*
 * Typed AuthorizeToken id wrapping a Long through Identity, with a no-argument constructor as
 * well.
 */
package com.brivitra.domain.authorizeToken.model;

import com.brivitra.domain.shared.model.Identity;
import lombok.NoArgsConstructor;

@NoArgsConstructor
public class AuthorizeTokenId extends Identity {

    public AuthorizeTokenId(Long id) {
        super(id);
    }
}
