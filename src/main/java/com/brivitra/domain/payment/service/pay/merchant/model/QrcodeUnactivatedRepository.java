/*
 * Loads an unactivated code by its id and writes it back, for example after its qrcodeId has been
 * set.
 */
package com.brivitra.domain.payment.service.pay.merchant.model;

import com.brivitra.domain.payment.qrcode.QrcodeUnactivatedId;

public interface QrcodeUnactivatedRepository {

    QrcodeUnactivated fromId(QrcodeUnactivatedId qrcodeUnactivatedId);

    void update(QrcodeUnactivated qrcodeUnactivated);
}
