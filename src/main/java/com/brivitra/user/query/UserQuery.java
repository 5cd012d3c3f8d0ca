/*
 * Turns a merchant user id into its merchant id and, for a user tied to a store user, that store's
 * id, reading both through the identity repositories and returning them in one DTO.
 */
package com.brivitra.user.query;

import com.brivitra.domain.identityaccess.exception.MerchantUserNotExistsException;
import com.brivitra.domain.identityaccess.model.MerchantUser;
import com.brivitra.domain.identityaccess.model.MerchantUserId;
import com.brivitra.domain.identityaccess.model.MerchantUserRepository;
import com.brivitra.domain.identityaccess.model.StoreUser;
import com.brivitra.domain.identityaccess.model.StoreUserRepository;
import com.brivitra.privileges.dal.dto.MerchantUserInfoDTO;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserQuery {

    @Autowired
    private MerchantUserRepository merchantUserRepository;
    @Autowired
    private StoreUserRepository storeUserRepository;

    /**
     * The merchant of a merchant user, and the store of its store user (null when it has none).
     */
    public MerchantUserInfoDTO getMyInfo(Long userId) {
        // An id with no merchant user fails with MerchantUserNotExistsException instead of
        // yielding an empty DTO.
        MerchantUser merchantUser = merchantUserRepository.fromId(new MerchantUserId(userId));
        if (merchantUser == null) {
            throw new MerchantUserNotExistsException();
        }
        MerchantUserInfoDTO info = new MerchantUserInfoDTO();
        info.setMerchantId(merchantUser.getMerchantId().getId());
        // The store repository is asked only when a store user id is set, so a user without one
        // needs a single lookup.
        StoreUser storeUser = merchantUser.getStoreUserId() == null ? null : storeUserRepository.fromId(merchantUser.getStoreUserId());
        // A store user that is missing or has no store leaves storeId null instead of failing.
        if (storeUser != null && storeUser.getStoreId() != null) {
            info.setStoreId(storeUser.getStoreId().getId());
        }
        return info;
    }
}
