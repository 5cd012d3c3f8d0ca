/*
 * The editable subset of the common card fields sent in an update; it lacks brand_name, title, sku
 * and status, so those cannot be changed through it.
 */
package com.brivitra.domain.market.card.model.editCard;

import com.brivitra.domain.market.card.model.createCard.DateInfo;
import lombok.Data;

@Data
public class BaseUpdateInfo {

    private String logo_url;

    private String code_type;

    private String color;

    private String notice;

    private String description;

    private String service_phone;

    private Integer get_limit;

    private Boolean can_share;

    private Boolean can_give_friend;

    /**
     * Reuses the DateInfo type from card creation, so an update describes validity the same way.
     */
    private DateInfo date_info;

    private String custom_url;

    private String custom_url_name;

    private String custom_url_sub_title;
}
