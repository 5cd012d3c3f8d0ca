/*
 * MyBatis mapper with an int-returning check driven by a condition object, and a lookup of one
 * QrcodeDTO by id.
 */
package com.brivitra.product.dal.mapper;

import com.brivitra.product.query.condition.QrcodeCheckDuplicateCondition;
import com.brivitra.product.query.dto.QrcodeDTO;

public interface QrcodeDalMapper {
    int checkDuplicate(QrcodeCheckDuplicateCondition condition);
    QrcodeDTO findById(Long id);
}
