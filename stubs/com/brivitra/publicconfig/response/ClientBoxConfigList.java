package com.brivitra.publicconfig.response;

import lombok.Data;

/**
 * Stand-in for the PolyTax SDK, which no registry serves: only the members the program calls.
 */
@Data
public class ClientBoxConfigList {
    private String name;
    private String fileName;
    private String note;
    private String link;
    private String previewLink;
}
