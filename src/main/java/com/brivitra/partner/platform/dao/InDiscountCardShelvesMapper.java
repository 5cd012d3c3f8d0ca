/*
 * Lists discount card shelves matching an example's criteria, for instance every shelf of one
 * merchant.
 */
package com.brivitra.partner.platform.dao;

import com.brivitra.partner.platform.model.InDiscountCardShelves;
import com.brivitra.partner.platform.model.InDiscountCardShelvesExample;

import java.util.List;

public interface InDiscountCardShelvesMapper {

    List<InDiscountCardShelves> selectByExample(InDiscountCardShelvesExample example);
}
