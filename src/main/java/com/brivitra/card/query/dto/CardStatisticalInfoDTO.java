/*
 * Holds view, receive, verify, given and expire counts and user totals for one statistical time.
 */
package com.brivitra.card.query.dto;

import lombok.Data;

@Data
public class CardStatisticalInfoDTO {

    /**
     * Every counter starts at 0, so an unset metric reads as zero instead of null.
     */
    private Integer viewCnt = 0;

    private Integer viewUser = 0;

    private Integer receiveCnt = 0;

    private Integer receiveUser = 0;

    private Integer verifyCnt = 0;

    private Integer verifyUser = 0;

    private Integer givenCnt = 0;

    private Integer givenUser = 0;

    private Integer expireCnt = 0;

    private Integer expireUser = 0;

    private String statisticalTime;
    
    
}
