/*
 * Serializes a value to JSON with the caller's ObjectMapper, passing JsonProcessingException
 * through unchanged.
 */
package com.brivitra.commons;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonUtils {

    public static String toJson(ObjectMapper objectMapper, Object value) throws JsonProcessingException {
        return objectMapper.writeValueAsString(value);
    }
}
