package com.brivitra.domain.shared.model;

/**
 * A way a merchant takes payments, with its own public account settings.
 */
public enum PayEntry {
    WXPAY
}
