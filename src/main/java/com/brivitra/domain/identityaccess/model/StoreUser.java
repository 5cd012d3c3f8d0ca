/*
 * A store user with its id, its store, a CLERK or SERVICE type, real name and mobile phone.
 */
package com.brivitra.domain.identityaccess.model;

import com.brivitra.domain.merchant.model.StoreId;
import lombok.Data;

@Data
public class StoreUser {

    private StoreUserId id;

    private StoreId storeId;

    private UserType userType;

    private String realname;

    private String mobilePhone;

    public enum UserType {
        CLERK, SERVICE
    }
}
