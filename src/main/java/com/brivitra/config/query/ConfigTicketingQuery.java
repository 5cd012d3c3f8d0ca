/*
 * Assembles the configuration a merchant user's client gets: the receipt (ticketing) settings and
 * the list of payment statuses with their codes. configTicketingInfo first requires the merchant
 * user to exist, then takes the first ticketing row from the mapper and turns its stored icon into
 * a download URL through the upload service. It then builds the status list, gated on a JVM system
 * property, and logs the combined DTO as JSON before returning it.
 */
package com.brivitra.config.query;

import com.alibaba.fastjson.JSON;
import com.brivitra.config.dal.mapper.ConfigTicketingMapper;
import com.brivitra.config.query.dto.ConfigDTO;
import com.brivitra.config.query.dto.ConfigTicketingInfoDTO;
import com.brivitra.domain.configTicketing.model.ConfigTicketingRepository;
import com.brivitra.domain.identityaccess.model.MerchantUser;
import com.brivitra.domain.identityaccess.model.MerchantUserId;
import com.brivitra.domain.identityaccess.model.MerchantUserRepository;
import com.brivitra.domain.merchant.exception.MerchantNotExistsException;
import com.brivitra.domain.merchant.model.MerchantRepository;
import com.brivitra.domain.upload.service.UploadFileService;
import com.brivitra.payment.query.order.dto.OpenPayStatusDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ConfigTicketingQuery {

    private static final Logger log = Logger.getLogger(ConfigTicketingQuery.class.getName());

    @Autowired
    private ConfigTicketingMapper configTicketingMapper;

    @Autowired
    private MerchantUserRepository merchantUsersRepository;

    @Autowired
    private ConfigTicketingRepository configTicketingRepository;

    @Autowired
    private MerchantRepository merchantsRepository;

    @Autowired
    private UploadFileService uploadFileService;

    /**
     * Read from JVM system properties, not the application config; when the property is unset the
     * field is null and the pending status is left out.
     */
    @Value("#{systemProperties['orderExceptionSwitch']}")
    private String orderExceptionSwitch;


    /**
     * The user id is only checked for existence, and the ticketing row is not filtered by it.
     */
    public ConfigDTO configTicketingInfo(Long merchantUserId) {
        MerchantUser merchantUser = merchantUsersRepository.fromId(new MerchantUserId(merchantUserId));
        if (merchantUser == null) {
            throw new MerchantNotExistsException();
        }
        ConfigDTO configDTO = new ConfigDTO();
        ConfigTicketingInfoDTO configTicketingInfoDTO = new ConfigTicketingInfoDTO();
        List<ConfigTicketingInfoDTO> configTicketingInfoDTOs = configTicketingMapper.configTicketingInfo();
        // With a null or empty list, the ticketing part stays a fresh empty DTO and its icon is
        // never set.
        if (configTicketingInfoDTOs != null && configTicketingInfoDTOs.size() > 0) {
            // Only the first row is used, and a null first row becomes an empty DTO whose icon is
            // then set to the empty string.
            configTicketingInfoDTO = configTicketingInfoDTOs.get(0) == null ? new ConfigTicketingInfoDTO() : configTicketingInfoDTOs.get(0);
            if (configTicketingInfoDTO == null || "".equals(configTicketingInfoDTO.getIcon()) || configTicketingInfoDTO.getIcon() == null) {
                configTicketingInfoDTO.setIcon("");
            } else {
                // The stored icon value is replaced by what getDownloadUrl returns for it, while
                // an empty or null icon becomes "" instead.
                configTicketingInfoDTO.setIcon(uploadFileService.getDownloadUrl(configTicketingInfoDTOs.get(0).getIcon()));
            }
        }
        //订单状态管理
        List<OpenPayStatusDTO> openPayStatusDTOS = new ArrayList<>();
        // The list keeps insertion order: with the switch at "0" the codes come out 2,0,1,3,7,8,9,
        // and with any other value or none they come out 0,1,3,7,8,9.
        if ("0".equals(orderExceptionSwitch)) {
            openPayStatusDTOS.add(new OpenPayStatusDTO("待支付", 2));
        }
        openPayStatusDTOS.add(new OpenPayStatusDTO("支付成功", 0));
        openPayStatusDTOS.add(new OpenPayStatusDTO("支付失败", 1));
        openPayStatusDTOS.add(new OpenPayStatusDTO("退款", 3));
        openPayStatusDTOS.add(new OpenPayStatusDTO("冻结中", 7));
        openPayStatusDTOS.add(new OpenPayStatusDTO("退款中", 8));
        openPayStatusDTOS.add(new OpenPayStatusDTO("退款失败", 9));
        configDTO.setConfigPayStatus(openPayStatusDTOS);

        //小票信息
        configDTO.setConfigTicketing(configTicketingInfoDTO);
        log.info("小票配置..:" + JSON.toJSONString(configDTO) + "...");
        return configDTO;
    }
}
