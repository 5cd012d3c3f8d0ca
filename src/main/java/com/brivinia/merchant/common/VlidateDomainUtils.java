/*
 * Rejects an address unless it parses as a URI with scheme http or https and a host.
 */
package com.brivinia.merchant.common;

import java.net.URI;

public class VlidateDomainUtils {

    /**
     * Throws IllegalArgumentException unless the address is a well-formed http(s) address.
     */
    public static void vliDateDomain(String address) {
        URI uri;
        try {
            uri = URI.create(address);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("地址格式错误: " + address, e);
        }
        if (!("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) || uri.getHost() == null) {
            throw new IllegalArgumentException("地址格式错误: " + address);
        }
    }
}
