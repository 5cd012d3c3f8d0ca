package com.brivitra.domain.market.card.model;

import lombok.AllArgsConstructor;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * What is left to pay of a fee (fen) with a WeChat card: a DISCOUNT card takes discount percent off;
 * a CASH card takes reduceCost off a fee of at least leastCost.
 */
@AllArgsConstructor
public class CardOfferCalc {

    private final String cardType;

    private final int totalFee;

    private final int discount;

    private final int leastCost;

    private final int reduceCost;

    public BigDecimal calc() {
        BigDecimal fee = BigDecimal.valueOf(totalFee);
        if ("DISCOUNT".equals(cardType)) {
            return fee.multiply(BigDecimal.valueOf(100 - discount)).divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_UP);
        }
        return totalFee >= leastCost ? fee.subtract(BigDecimal.valueOf(reduceCost)) : fee;
    }
}
