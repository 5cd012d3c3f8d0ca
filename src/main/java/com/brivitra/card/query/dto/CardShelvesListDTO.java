/*
 * One card on a shelf: its type and value fields, with timing given as dateType, Integer
 * timestamps and fixed terms, as in CreateCardCommand.
 */
package com.brivitra.card.query.dto;

import lombok.Data;

@Data
public class CardShelvesListDTO {

    private Long id;

    private String title;

    private Byte codeType;

    private String defaultDetail;

    private String gift;

    private Integer discount;

    private Integer leastCost;

    private Integer reduceCost;

    private String dealDetail;

    private String dateType;

    private Integer beginTimestamp;

    private Integer endTimestamp;

    private Integer fixedTerm;

    private Integer fixedBeginTerm;
}
