/*
 * Declares one lookup: a MerchantUser from its typed id.
 */
package com.brivitra.domain.identityaccess.model;

public interface MerchantUserRepository {

    MerchantUser fromId(MerchantUserId merchantUserId);
}
