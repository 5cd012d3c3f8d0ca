/*
 * A merchant user: its id, its merchant, the linked store user and an openid.
 */
package com.brivitra.domain.identityaccess.model;

import com.brivitra.domain.merchant.model.MerchantId;
import lombok.Data;

@Data
public class MerchantUser {

    private MerchantUserId id;

    private MerchantId merchantId;

    private StoreUserId storeUserId;

    private String openid;
}
