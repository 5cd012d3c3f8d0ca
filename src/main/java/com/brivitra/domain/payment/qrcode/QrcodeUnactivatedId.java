/*
 * Typed identity around an unactivated QR code's Long id, with a no-argument constructor for
 * mapping.
 */
package com.brivitra.domain.payment.qrcode;

import com.brivitra.domain.shared.model.Identity;
import lombok.NoArgsConstructor;

@NoArgsConstructor
public class QrcodeUnactivatedId extends Identity {

    public QrcodeUnactivatedId(Long id) {
        super(id);
    }
}
