/*
 * One page of a list query: the items on this page plus a total count.
 */
package com.brivitra.partner.platform.common.basic;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PagingResult<T> {

    private int total;

    private List<T> items;
}
