package com.brivitra.signsdk.request.invoice;

import com.brivitra.signsdk.request.SignRequest;
import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the invoice platform SDK's invoice settings of a merchant.
 */
@Getter
@Setter
public class InvoiceSetRequest extends SignRequest {

    private String merchantNum;

    private String minNum;

    private String maxNum;

    private String enable;

    @Override
    public String apiPath() {
        return "/api/invoice-set";
    }
}
