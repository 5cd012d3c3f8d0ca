package com.brivitra.domain.payment.service.pay.merchant.model;

public interface QrcodeRepository {

    /**
     * Saves the QR code and returns its new id.
     */
    default Long insert(Qrcode qrcode) {
        save(qrcode);
        return qrcode.getId();
    }

    void save(Qrcode qrcode);
}
