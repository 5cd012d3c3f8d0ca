/*
 * Typed identity around a card's Long id, with a no-argument constructor for mapping.
 */
package com.brivitra.domain.market.card.model;

import com.brivitra.domain.shared.model.Identity;
import lombok.NoArgsConstructor;

@NoArgsConstructor
public class CardId extends Identity {

    public CardId(Long id) {
        super(id);
    }
}
