/*
 * Common fields of a WeChat card, named in snake_case to match the JSON keys; every field is a
 * wrapper type, so an unset one stays null.
 */
package com.brivitra.domain.market.card.model.createCard;

import lombok.Data;

@Data
public class BaseInfo {

    private String logo_url;

    private String brand_name;

    private String code_type;

    private String title;

    private String color;

    private String notice;

    private String description;

    private String service_phone;

    private Integer get_limit;

    private Boolean can_share;

    private Boolean can_give_friend;

    /**
     * Validity period of the card, given by a type with timestamps or fixed terms.
     */
    private DateInfo date_info;

    private Sku sku;

    private String custom_url;

    private String custom_url_name;

    private String custom_url_sub_title;

    private String center_title;

    private String center_url;

    private String status;
}
