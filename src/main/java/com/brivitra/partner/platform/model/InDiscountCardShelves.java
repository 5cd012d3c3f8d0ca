/*
 * A merchant's discount card shelf for one public account: background image, announcement and
 * discount card reference.
 */
package com.brivitra.partner.platform.model;

import lombok.Data;

import java.util.Date;

@Data
public class InDiscountCardShelves {

    private Long id;

    private Long merchantId;

    private Long wxPublicUserInfoId;

    private String backgroundImg;

    private String announcement;

    private String discountCardId;

    private Date createTime;

    private Date updateTime;
}
