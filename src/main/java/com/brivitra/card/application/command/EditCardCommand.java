/*
 * Its fields match the arguments of Card.editCard, except that dateType and two Integer timestamps
 * stand where editCard takes one dateInfo string, and canShare and canGiveFriend arrive as raw
 * bytes.
 */
package com.brivitra.card.application.command;

import lombok.Data;

@Data
public class EditCardCommand {

    private Long id;

    private Long merchantUserId;

    private Byte codeType;

    private String dateType;

    private Integer beginTimestamp;

    private Integer endTimestamp;

    private Integer getLimit;

    private String logoUrl;

    private String baseCodeType;

    private String color;

    private String notice;

    private String description;

    private Byte canShare;

    private Byte canGiveFriend;

    private String servicePhone;

    private String customUrl;

    private String customUrlSubTitle;

    private String customUrlName;
}
