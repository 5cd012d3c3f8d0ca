/*
 * An open application record: its typed id and a URL.
 */
package com.brivitra.domain.openApplication.model;

import lombok.Data;

@Data
public class OpenApplication {

    private OpenApplicationId id;

    private String url;
}
