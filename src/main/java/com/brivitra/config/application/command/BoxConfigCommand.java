/*
 * Holds a name, a fileName and the file content as an InputStream.
 */
package com.brivitra.config.application.command;

import lombok.Data;

import java.io.InputStream;

@Data
public class BoxConfigCommand {
    private String name;
    private String fileName;
    private InputStream inputStream;
}
