/*
 * A QR code linked to its merchant and store through plain Long ids, with a name and a type.
 */
package com.brivitra.domain.payment.service.pay.merchant.model;

import lombok.Data;

@Data
public class Qrcode {

    private Long id;

    private Long merchantId;

    private Long storeId;

    private String name;

    private Integer type;
}
