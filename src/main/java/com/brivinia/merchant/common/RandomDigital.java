/*
 * Builds random strings of a given length from one of three alphabets, picking each character
 * independently with one shared SecureRandom.
 */
package com.brivinia.merchant.common;

import java.security.SecureRandom;

public class RandomDigital {

    private static final String DIGITS = "0123456789";

    private static final String ALL = DIGITS + "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * n random letters and digits.
     */
    public static String randomNumberAll(int n) {
        return random(ALL, n);
    }

    /**
     * n random lowercase letters and digits.
     */
    public static String randomNumber(int n) {
        return random(DIGITS + "abcdefghijklmnopqrstuvwxyz", n);
    }

    /**
     * n random digits.
     */
    public static String randomOnlyNumber(int n) {
        return random(DIGITS, n);
    }

    private static String random(String chars, int n) {
        // A negative n makes this constructor throw NegativeArraySizeException; zero gives an
        // empty string.
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            // nextInt(length) yields 0 to length-1, so every character of the alphabet is equally
            // likely.
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
