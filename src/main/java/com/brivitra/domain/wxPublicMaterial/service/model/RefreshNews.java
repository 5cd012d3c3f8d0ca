/*
 * Input of refreshNews: the public account id and the merchant claiming it.
 */
package com.brivitra.domain.wxPublicMaterial.service.model;

import lombok.Data;

@Data
public class RefreshNews {

    private Long id;

    private Long merchantId;
}
