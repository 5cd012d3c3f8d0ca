/*
 * Pairs one product type with its product list; Jackson leaves either field out of JSON when it is
 * null.
 */
package com.brivitra.product.query.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Data;

import java.util.List;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@AllArgsConstructor
public class ProductListDto {

    private ProductTypeDto productTypeDto;
    private List<ProductDto> productDtoList;
}
