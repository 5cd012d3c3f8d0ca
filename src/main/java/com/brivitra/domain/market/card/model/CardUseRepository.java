package com.brivitra.domain.market.card.model;

import com.brivitra.domain.market.card.service.model.UseCard;

/**
 * The record of consumed card codes.
 */
public interface CardUseRepository {

    void save(UseCard useCard);
}
