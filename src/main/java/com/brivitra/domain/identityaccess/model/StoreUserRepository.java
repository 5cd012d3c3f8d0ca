/*
 * Declares one lookup: a StoreUser from its typed id.
 */
package com.brivitra.domain.identityaccess.model;

public interface StoreUserRepository {

    StoreUser fromId(StoreUserId storeUserId);
}
