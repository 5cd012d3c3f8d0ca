package com.brivitra.polypay;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the PolyTax SDK, which no registry serves: only the members the program calls.
 */
@Getter
@Setter
public class GenerateResponse {
    private String isSuccess;
    private String message;
}
