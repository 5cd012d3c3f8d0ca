package com.brivitra.polytax.utils;

/**
 * Stand-in for the PolyTax SDK, which no registry serves: only the members the program calls.
 */
public interface PolyTaxClient {

    <T> T execute(PolyTaxRequest<T> request);
}
