/*
 * Lombok @Data class declaring no fields; all its instances are equal.
 */
package com.brivitra.config.query.dto;

import lombok.Data;

@Data
public class BoxConfigDTO {
}
