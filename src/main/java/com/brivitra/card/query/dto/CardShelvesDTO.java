/*
 * Returned by shelvesInfo; discountCardId is one String, like that of SaveCodeShelcesCommand,
 * beside the list of card details.
 */
package com.brivitra.card.query.dto;

import lombok.Data;

import java.util.List;

@Data
public class CardShelvesDTO {

    private Long id;

    private String backgroundImg;

    private String announcement;

    private String discountCardId;

    private List<CardShelvesListDTO> cardShelvesList;

    private String previewUrl;
}
