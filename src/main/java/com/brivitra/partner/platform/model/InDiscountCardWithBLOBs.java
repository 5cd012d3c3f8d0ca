package com.brivitra.partner.platform.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A whole row of in_discount_card; dateInfo, timeLimit and businessService hold JSON.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class InDiscountCardWithBLOBs extends InDiscountCard {

    private String description;

    private String dateInfo;

    private String timeLimit;

    private String businessService;
}
