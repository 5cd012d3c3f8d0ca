/*
 * A store's typed id, name, phone, and store number.
 */
package com.brivitra.domain.merchant.model;

import lombok.Data;

@Data
public class Store {

    private StoreId id;

    private String storeName;

    private String phone;

    private String storeNo;
}
