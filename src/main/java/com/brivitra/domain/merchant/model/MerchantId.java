/*
 * Typed identity around a merchant's Long id, with a no-argument constructor for mapping.
 */
package com.brivitra.domain.merchant.model;

import com.brivitra.domain.shared.model.Identity;
import lombok.NoArgsConstructor;

@NoArgsConstructor
public class MerchantId extends Identity {

    public MerchantId(Long id) {
        super(id);
    }
}
