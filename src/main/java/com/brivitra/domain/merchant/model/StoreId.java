/*
 * Typed identity around a store's Long id, with a no-argument constructor for mapping.
 */
package com.brivitra.domain.merchant.model;

import com.brivitra.domain.shared.model.Identity;
import lombok.NoArgsConstructor;

@NoArgsConstructor
public class StoreId extends Identity {

    public StoreId(Long id) {
        super(id);
    }
}
