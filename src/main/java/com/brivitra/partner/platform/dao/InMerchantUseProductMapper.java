/*
 * Lists merchant-to-product usage rows matching an example's order and page.
 */
package com.brivitra.partner.platform.dao;

import com.brivitra.partner.platform.model.InMerchantUseProduct;
import com.brivitra.partner.platform.model.InMerchantUseProductExample;

import java.util.List;

public interface InMerchantUseProductMapper {

    List<InMerchantUseProduct> selectByExample(InMerchantUseProductExample example);
}
