/*
 * QR code listing row: id, merchant, store, name and integer type.
 */
package com.brivitra.product.query.dto;

import lombok.Data;

@Data
public class QrcodeDTO {

    private Long id;

    private Long merchantId;

    private Long storeId;

    private String name;

    private Integer type;
}
