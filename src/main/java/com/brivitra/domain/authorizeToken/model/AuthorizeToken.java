/*
 * Holds one authorization: the merchant, store and users it belongs to, its code and scope, and
 * its tokens and expiry times. The six-argument constructor fills only the owners, code, scope and
 * createTime, leaving id, both tokens and both expiries null.
 * AuthorizeTokenRepository.updateAccessToken then stores the tokens and expiries for the row with
 * that id.
 */
package com.brivitra.domain.authorizeToken.model;

import com.brivitra.domain.identityaccess.model.MerchantUserId;
import com.brivitra.domain.identityaccess.model.StoreUserId;
import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.merchant.model.StoreId;
import lombok.AllArgsConstructor;
import lombok.Data;

import java.util.Date;

@Data
@AllArgsConstructor
public class AuthorizeToken {

    private AuthorizeTokenId id;

    private MerchantId merchantId;

    private StoreId storeId;

    private StoreUserId storeUserId;

    private MerchantUserId merchantUserId;

    private String code;

    private String accessToken;

    private String scope;

    private String refreshToken;

    private Date accessExpiresTime;

    private Date refreshExpiresTime;

    private Date createTime;

    /**
     * A new authorization code, created now.
     */
    public AuthorizeToken(MerchantId merchantId, StoreId storeId, StoreUserId storeUserId,
                          MerchantUserId merchantUserId, String code, String scope) {
        this(null, merchantId, storeId, storeUserId, merchantUserId, code, null, scope, null, null, null, new Date());
    }
}
