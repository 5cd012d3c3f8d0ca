/*
 * Lombok @Data class declaring no fields; all its instances are equal.
 */
package com.brivitra.config.application.result;

import lombok.Data;

@Data
public class BoxConfigResult {
}
