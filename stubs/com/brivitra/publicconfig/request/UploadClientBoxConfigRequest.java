package com.brivitra.publicconfig.request;

import com.brivitra.polytax.utils.PolyTaxRequest;
import com.brivitra.publicconfig.response.UploadClientBoxConfigResponse;
import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the PolyTax SDK, which no registry serves: only the members the program calls.
 */
@Getter
@Setter
public class UploadClientBoxConfigRequest extends PolyTaxRequest<UploadClientBoxConfigResponse> {
    private String appId;
    private String name;
    private String fileName;
    private String inputStreamString;

    public UploadClientBoxConfigRequest() {
        super("/polytax/boxConfig/upload", UploadClientBoxConfigResponse.class);
    }
}
