/*
 * Activates a pre-issued QR code by turning scanned content into a newly stored merchant QR code.
 * The content must contain the configured merchant web domain and end with an unactivated record
 * id after "id=". That record must exist and must not yet point to a QR code. The new code gets
 * its fields from the command and its merchant from the caller's profile. Its name must not repeat
 * one in the same merchant and store. Finally, the unactivated record is updated to hold the new
 * code's id.
 */
package com.brivitra.product.application;

import com.brivitra.domain.payment.qrcode.QrcodeUnactivatedId;
import com.brivitra.domain.payment.service.pay.merchant.model.Qrcode;
import com.brivitra.domain.payment.service.pay.merchant.model.QrcodeRepository;
import com.brivitra.domain.payment.service.pay.merchant.model.QrcodeUnactivated;
import com.brivitra.domain.payment.service.pay.merchant.model.QrcodeUnactivatedRepository;
import com.brivitra.privileges.dal.dto.MerchantUserInfoDTO;
import com.brivitra.product.application.command.QrcodeActivateCommand;
import com.brivitra.product.query.QrcodeQuery;
import com.brivitra.product.query.condition.QrcodeCheckDuplicateCondition;
import com.brivitra.user.query.UserQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class QrcodeUnactivatedApplication {

    private static final Logger log = LoggerFactory.getLogger(QrcodeUnactivatedApplication.class);

    @Autowired
    private QrcodeUnactivatedRepository qrcodeUnactivatedRepository;
    @Autowired
    private QrcodeRepository qrcodeRepository;
    @Autowired
    private QrcodeQuery qrcodeQuery;
    @Autowired
    private UserQuery userQuery;
    @Autowired
    private Environment env;

    public void activate(QrcodeActivateCommand command) {
        if(command.getContent().contains(env.getProperty("merchant.web.domain"))) {
            Long unactivatedId;
            try {
                // The text after the first "id=" must parse as a long. For example "...?id=42"
                // gives 42, while "...?id=42&x=1" fails. A missing marker or a non-numeric tail
                // gives the same rejection as a foreign domain.
                unactivatedId = Long.valueOf(command.getContent().split("id=")[1]);
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalArgumentException("无法激活的二维码");
            }
            QrcodeUnactivated qrcodeUnactivated = qrcodeUnactivatedRepository.fromId(new QrcodeUnactivatedId(unactivatedId));
            if(qrcodeUnactivated == null) {
                throw new IllegalArgumentException("二维码不存在");
            }
            // A non-null qrcode id marks the record as already activated.
            if(qrcodeUnactivated.getQrcodeId() != null) {
                throw new IllegalArgumentException("二维码已激活");
            }
            Qrcode qrcode = new Qrcode();
            // Copies same-named properties except userId and content; the merchant comes from the
            // user's profile instead.
            BeanUtils.copyProperties(command, qrcode, "userId", "content");
            //根据用户id查询所属商家信息
            MerchantUserInfoDTO userInfoDTO = userQuery.getMyInfo(command.getUserId());
            qrcode.setMerchantId(userInfoDTO.getMerchantId());
            QrcodeCheckDuplicateCondition condition = new QrcodeCheckDuplicateCondition();
            condition.setMerchantId(userInfoDTO.getMerchantId());
            condition.setName(command.getName());
            // Type 0 checks duplicates against the command's store id. Any other type puts the
            // user's own store into both the check and the new code.
            if(command.getType() == 0) {
                condition.setStoreId(command.getStoreId());
            } else {
                condition.setStoreId(userInfoDTO.getStoreId());
                qrcode.setStoreId(userInfoDTO.getStoreId());
            }
            // A count above zero means the merchant already has a code with this name in that
            // store.
            int count = qrcodeQuery.checkDuplicate(condition);
            if(count>0) {
                throw new IllegalArgumentException("二维码已存在");
            }
            //保存二维码
            Long qrcodeId = qrcodeRepository.insert(qrcode);
            //更新二维码为已激活
            qrcodeUnactivated.setQrcodeId(qrcodeId);
            // Storing the new id makes any later activation with the same content fail as already
            // activated.
            qrcodeUnactivatedRepository.update(qrcodeUnactivated);
        } else {
            throw new IllegalArgumentException("无法激活的二维码");
        }
    }


}
