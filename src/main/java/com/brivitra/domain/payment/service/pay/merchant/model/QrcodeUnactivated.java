package com.brivitra.domain.payment.service.pay.merchant.model;

import com.brivitra.domain.payment.qrcode.QrcodeUnactivatedId;
import lombok.Data;

/**
 * A printed QR code not yet bound; qrcodeId is set once it is activated.
 */
@Data
public class QrcodeUnactivated {

    private QrcodeUnactivatedId id;

    private Long qrcodeId;
}
