/*
 * Groups the ticketing base settings with the payment-page entry options and two payment status
 * lists, one for status upkeep and one for the result-page statuses.
 */
package com.brivitra.config.query.dto;

import com.brivitra.payment.query.order.dto.OpenPayEnterDTO;
import com.brivitra.payment.query.order.dto.OpenPayStatusDTO;
import lombok.Data;

import java.util.List;

@Data
public class ConfigDTO {
    /**
     * 基础配置
     */
    private ConfigTicketingInfoDTO configTicketing;
    /**
     *支付页面接入方式
     */
    private List<OpenPayEnterDTO> configPayEnter;
    /**
     * 支付状态维护
     */
    private List<OpenPayStatusDTO> configPayStatus;
    /**
     * 支付结果状态 页面维护
     */
    private List<OpenPayStatusDTO> configPayCompleteStatus;
}
