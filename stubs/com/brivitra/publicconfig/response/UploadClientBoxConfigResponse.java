package com.brivitra.publicconfig.response;

import com.brivitra.polypay.GenerateResponse;
import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the PolyTax SDK, which no registry serves: only the members the program calls.
 */
@Getter
@Setter
public class UploadClientBoxConfigResponse extends GenerateResponse {
    private String link;
    private String previewLink;
}
