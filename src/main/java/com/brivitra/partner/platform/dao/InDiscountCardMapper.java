/*
 * Reads a whole in_discount_card row, TEXT columns included, by its primary key.
 */
package com.brivitra.partner.platform.dao;

import com.brivitra.partner.platform.model.InDiscountCardWithBLOBs;

public interface InDiscountCardMapper {

    InDiscountCardWithBLOBs selectByPrimaryKey(Long id);
}
