/*
 * Hashes text with SHA-1 and renders the 20-byte digest as 40 lowercase hex characters.
 */
package com.brivinia.merchant.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHAUtil {

    /**
     * The SHA-1 of the text's UTF-8 bytes, as lowercase hex.
     */
    public static String SHAOne(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Keeps two digits per byte: 10 prints as 0a, and a negative byte such as -1
                // prints as ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
