package com.brivitra.signsdk.request.invoice;

import com.brivitra.signsdk.request.SignRequest;
import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the invoice platform SDK's merchant application.
 */
@Getter
@Setter
public class MerchantApplyRequest extends SignRequest {

    private String merchantNum;

    private String merchantName;

    private String contact;

    private String merchantPhone;

    private String taxNumber;

    private String depositType;

    private String deviceType;

    private String enable;

    private String taxpayerTypeNumber;

    @Override
    public String apiPath() {
        return "/api/merchant-apply";
    }
}
