package com.brivitra.polytax.utils;

/**
 * Stand-in for the PolyTax SDK, which no registry serves: only the members the program calls.
 */
public abstract class PolyTaxRequest<T> {

    final String path;

    final Class<T> responseType;

    protected PolyTaxRequest(String path, Class<T> responseType) {
        this.path = path;
        this.responseType = responseType;
    }
}
