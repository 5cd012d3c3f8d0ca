/*
 * Typed identity around an open application's Long id, with a no-argument constructor for mapping.
 */
package com.brivitra.domain.openApplication.model;

import com.brivitra.domain.shared.model.Identity;
import lombok.NoArgsConstructor;

@NoArgsConstructor
public class OpenApplicationId extends Identity {

    public OpenApplicationId(Long id) {
        super(id);
    }
}
