/*
 * Paging fields: the offset to start at, how many to return, and the statuses to filter by.
 */
package com.brivitra.domain.market.card.model.pushWXCard;

import java.util.List;

import lombok.Data;

/**
 * The body of WeChat card/batchget.
 */
@Data
public class InquireCodeList {

    private Integer offset;

    private Integer count;

    private List<String> status_list;
}
