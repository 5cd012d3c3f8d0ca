/*
 * Name and integer status pair, built either empty or with both values in field order.
 */
package com.brivitra.payment.query.order.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class OpenPayStatusDTO {
    private String name;
    private Integer status;
}
