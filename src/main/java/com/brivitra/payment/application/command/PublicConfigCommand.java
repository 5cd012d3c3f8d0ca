/*
 * Pairs a merchant id with a pay entry; the all-arguments constructor takes them in that order.
 */
package com.brivitra.payment.application.command;

import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.shared.model.PayEntry;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PublicConfigCommand {

    private MerchantId merchantId;

    private PayEntry payEntry;
}
