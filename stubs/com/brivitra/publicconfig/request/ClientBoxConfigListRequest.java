package com.brivitra.publicconfig.request;

import com.brivitra.polytax.utils.PolyTaxRequest;
import com.brivitra.publicconfig.response.ClientBoxConfigListResponse;
import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the PolyTax SDK, which no registry serves: only the members the program calls.
 */
@Getter
@Setter
public class ClientBoxConfigListRequest extends PolyTaxRequest<ClientBoxConfigListResponse> {
    private String appId;
    private String name;
    private Integer pageNumber;
    private Integer pageSize;

    public ClientBoxConfigListRequest() {
        super("/polytax/boxConfig/list", ClientBoxConfigListResponse.class);
    }
}
