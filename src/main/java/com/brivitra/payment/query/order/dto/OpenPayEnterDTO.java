/*
 * Data class with no fields, so @Data generates only equality and toString.
 */
package com.brivitra.payment.query.order.dto;

import lombok.Data;

@Data
public class OpenPayEnterDTO {
}
