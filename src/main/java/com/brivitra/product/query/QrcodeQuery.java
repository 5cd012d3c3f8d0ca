/*
 * Thin Spring component that passes QR code reads straight to QrcodeDalMapper. The duplicate check
 * returns the mapper's int unchanged, and the id lookup returns its QrcodeDTO, null included, with
 * no extra validation.
 */
package com.brivitra.product.query;

import com.brivitra.product.dal.mapper.QrcodeDalMapper;
import com.brivitra.product.query.condition.QrcodeCheckDuplicateCondition;
import com.brivitra.product.query.dto.QrcodeDTO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class QrcodeQuery {
    @Autowired
    private QrcodeDalMapper qrcodeDalMapper;

    public int checkDuplicate(QrcodeCheckDuplicateCondition condition) {
        return qrcodeDalMapper.checkDuplicate(condition);
    }

    public QrcodeDTO queryById(Long id) {
        return qrcodeDalMapper.findById(id);
    }
}
