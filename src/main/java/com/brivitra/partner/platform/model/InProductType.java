/*
 * Plain product type record: an id, a name and an integer sort value.
 */
package com.brivitra.partner.platform.model;

import lombok.Data;

@Data
public class InProductType {

    private Long id;

    private String name;

    private Integer sort;
}
