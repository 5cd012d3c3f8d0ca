package com.brivitra.product.query.dto;

import lombok.Data;

/**
 * A product with the merchant's audit status, null when the merchant has none.
 */
@Data
public class ProductDto {

    private Long id;

    private String name;

    private String status;
}
