/*
 * Looks up a merchant by its typed id; that is the only access it offers.
 */
package com.brivitra.domain.merchant.model;

public interface MerchantRepository {

    Merchant fromId(MerchantId merchantId);
}
