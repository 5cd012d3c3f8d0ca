/*
 * Product type as returned by queries: id, name and sort value.
 */
package com.brivitra.product.query.dto;

import lombok.Data;

@Data
public class ProductTypeDto {

    private Long id;

    private String name;

    private Integer sort;
}
