/*
 * A card shelf entity tied to a public account and a merchant. The one-argument constructor builds
 * a probe that holds only the account id. The full constructor builds a new shelf.
 * editDiscountCardShelves replaces the three display fields and leaves the ids as they are.
 */
package com.brivitra.domain.market.discountCardShelves.model;

import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfoId;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The card shelf of a public account: background, announcement and the cards it offers.
 */
@Data
@NoArgsConstructor
public class DiscountCardShelves {

    /**
     * Stays null until the shelf is persisted; no constructor sets it.
     */
    private Long id;

    private WxPublicUserInfoId wxPublicUserInfoId;

    private MerchantId merchantId;

    private String backgroundImg;

    private String announcement;

    /**
     * Comma-separated card ids.
     */
    private String discountCardId;

    public DiscountCardShelves(WxPublicUserInfoId wxPublicUserInfoId) {
        this.wxPublicUserInfoId = wxPublicUserInfoId;
    }

    public DiscountCardShelves(WxPublicUserInfoId wxPublicUserInfoId, String backgroundImg, String announcement,
                               String discountCardId, MerchantId merchantId) {
        this.wxPublicUserInfoId = wxPublicUserInfoId;
        this.backgroundImg = backgroundImg;
        this.announcement = announcement;
        this.discountCardId = discountCardId;
        this.merchantId = merchantId;
    }

    /**
     * Overwrites all three fields, so passing null for one of them clears that field.
     */
    public void editDiscountCardShelves(String backgroundImg, String announcement, String discountCardId) {
        this.backgroundImg = backgroundImg;
        this.announcement = announcement;
        this.discountCardId = discountCardId;
    }
}
