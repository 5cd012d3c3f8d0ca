/*
 * Typed identity around a product's Long id, with a no-argument constructor for mapping.
 */
package com.brivitra.domain.product.product;

import com.brivitra.domain.shared.model.Identity;
import lombok.NoArgsConstructor;

@NoArgsConstructor
public class ProductId extends Identity {

    public ProductId(Long id) {
        super(id);
    }
}
