package com.brivitra.domain.market.card.model;

public interface CardRepository {

    void save(Card card);

    /**
     * Writes only the fields of the card that are set.
     */
    void update(Card card);

    Card fromId(CardId cardId);

    /**
     * The card whose discount number (WeChat card_id) is the given card's.
     */
    Card infoByCardNumber(Card card);
}
