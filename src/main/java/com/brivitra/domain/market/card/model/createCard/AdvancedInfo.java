/*
 * Optional card settings: whether it combines with other discounts, business services, and usable
 * time windows.
 */
package com.brivitra.domain.market.card.model.createCard;

import java.util.List;

import lombok.Data;

@Data
public class AdvancedInfo {

    private UseCondition use_condition;

    private List<String> business_service;

    private List<TimeLimit> time_limit;
}
