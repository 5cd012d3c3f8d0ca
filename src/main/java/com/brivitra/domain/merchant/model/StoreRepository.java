/*
 * Looks up a store by its typed id; that is the only access it offers.
 */
package com.brivitra.domain.merchant.model;

public interface StoreRepository {

    Store fromId(StoreId storeId);
}
