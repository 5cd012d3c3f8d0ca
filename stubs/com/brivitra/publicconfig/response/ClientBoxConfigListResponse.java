package com.brivitra.publicconfig.response;

import com.brivitra.polypay.GenerateResponse;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * Stand-in for the PolyTax SDK, which no registry serves: only the members the program calls.
 */
@Getter
@Setter
public class ClientBoxConfigListResponse extends GenerateResponse {
    private int total;
    private List<ClientBoxConfigList> configList;
}
