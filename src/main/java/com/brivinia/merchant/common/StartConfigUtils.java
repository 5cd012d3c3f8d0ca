package com.brivinia.merchant.common;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The invoice platform's address and this program's application there.
 */
@Component
public class StartConfigUtils {

    @Value("${invoice.api}")
    public String invoiceApi;

    @Value("${invoice.app-id}")
    public String appId;

    @Value("${invoice.app-secret}")
    public String appSecret;
}
