package com.brivitra.signsdk.response;

import lombok.Data;

/**
 * Stand-in for the invoice platform SDK's answer.
 */
@Data
public class GenerateResponse {

    private Boolean success;

    private String errMsg;
}
