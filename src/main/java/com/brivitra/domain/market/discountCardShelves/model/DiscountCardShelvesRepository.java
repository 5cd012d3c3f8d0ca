package com.brivitra.domain.market.discountCardShelves.model;

public interface DiscountCardShelvesRepository {

    /**
     * The shelf of the given shelf's public account.
     */
    DiscountCardShelves infoByMerchantId(DiscountCardShelves discountCardShelves);

    void save(DiscountCardShelves discountCardShelves);

    void update(DiscountCardShelves discountCardShelves);
}
