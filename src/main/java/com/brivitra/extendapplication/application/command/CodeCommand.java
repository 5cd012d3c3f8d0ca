/*
 * Holds a code string and a first URL; plain Lombok data.
 */
package com.brivitra.extendapplication.application.command;

import lombok.Data;

@Data
public class CodeCommand {

    private String code;

    private String firstUrl;
}
