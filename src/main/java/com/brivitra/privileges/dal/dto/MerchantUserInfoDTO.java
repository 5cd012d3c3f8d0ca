/*
 * Merchant id and store id of a user; storeId may stay null.
 */
package com.brivitra.privileges.dal.dto;

import lombok.Data;

@Data
public class MerchantUserInfoDTO {

    private Long merchantId;

    private Long storeId;
}
