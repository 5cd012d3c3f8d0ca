package com.brivitra.publicconfig.request;

import com.brivitra.polypay.GenerateResponse;
import com.brivitra.polytax.utils.PolyTaxRequest;
import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the PolyTax SDK, which no registry serves: only the members the program calls.
 */
@Getter
@Setter
public class ClientBoxConfigEditNoteRequest extends PolyTaxRequest<GenerateResponse> {
    private String appId;
    private String name;
    private String note;

    public ClientBoxConfigEditNoteRequest() {
        super("/polytax/boxConfig/editNote", GenerateResponse.class);
    }
}
