package com.brivitra.signsdk.request;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the invoice platform SDK's request base: the fields every signed request carries
 * and the platform path it goes to.
 */
@Getter
@Setter
public abstract class SignRequest {

    private String appid;

    private String nonceStr;

    public abstract String apiPath();
}
