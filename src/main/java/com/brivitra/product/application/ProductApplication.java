/*
 * Handles a merchant user's request to use a product, with each public call running in a
 * transaction. The user is resolved to a merchant, and an OPENED audit record is created for that
 * merchant and product. A merchant-product usage link is then saved if none exists yet. Because
 * saveMerchantUseProduct calls audit on itself, the audit step runs inside the caller's
 * transaction. A failure there throws before any usage link is written.
 */
package com.brivitra.product.application;

import com.brivitra.domain.identityaccess.model.MerchantUser;
import com.brivitra.domain.identityaccess.model.MerchantUserId;
import com.brivitra.domain.identityaccess.model.MerchantUserRepository;
import com.brivitra.domain.merchant.exception.MerchantNotExistsException;
import com.brivitra.domain.merchant.model.Merchant;
import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.merchant.model.MerchantRepository;
import com.brivitra.domain.product.exception.ProductExistsException;
import com.brivitra.domain.product.merchantUseProduct.model.MerchantUseProduct;
import com.brivitra.domain.product.merchantUseProduct.model.MerchantUseProductRepository;
import com.brivitra.domain.product.product.ProductId;
import com.brivitra.domain.product.productAudit.ProductAudit;
import com.brivitra.domain.product.productAudit.ProductAuditRepository;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class ProductApplication {

    private static final Logger log = LoggerFactory.getLogger(ProductApplication.class);

    @Autowired
    private MerchantUserRepository merchantUsersRepository;

    @Autowired
    private MerchantRepository merchantRepository;

    @Autowired
    private MerchantUseProductRepository merchantUseProductRepository;

    @Autowired
    private ProductAuditRepository productAuditRepository;

    private static final String URL_FRONT="alipays://platformapi/startapp?appId=YOUR_APP_ID";
    private static final String URL_BACK="&query=";

    /**
     * Rejects an unknown user, and rejects any existing audit for the merchant-product pair, so
     * this path never creates a second audit for the same pair. A new audit always starts in the
     * OPENED state.
     */
    public void audit(Long merchantUserId, Long productId){
        MerchantUser merchantUsers=merchantUsersRepository.fromId(new MerchantUserId(merchantUserId));
        if (merchantUsers==null){
            throw new MerchantNotExistsException();
        }

        log.info("提交产品审核申请...");
        ProductAudit productAudit=productAuditRepository.fromMerchantIdAndProductId(merchantUsers.getMerchantId().getId(),productId);
        if (productAudit!=null){
            throw new ProductExistsException();
        }
        productAudit=new ProductAudit(merchantUsers.getMerchantId(),new ProductId(productId),ProductAudit.Status.OPENED);
        productAuditRepository.save(productAudit);
    }

    /**
     * Returns true when a usage link exists for the merchant and product; it takes a raw merchant
     * id and wraps it here.
     */
    public boolean checkMerchantUseProduct(Long merchantId, ProductId productId){
        MerchantUseProduct merchantUseProduct=merchantUseProductRepository.selectByMerchantIdAndProductId(new MerchantId(merchantId),productId);
        return merchantUseProduct!=null;
    }

    /**
     * Checks the user, then the user's merchant id, then the merchant, and each failure throws the
     * same exception. The audit step runs before the usage check and throws on an existing audit.
     * So a second call for the same pair fails before any usage link is saved.
     */
    public void saveMerchantUseProduct(Long merchantUserId,Long productId){
        MerchantUser merchantUsers=merchantUsersRepository.fromId(new MerchantUserId(merchantUserId));

        if (merchantUsers == null) {
            throw new MerchantNotExistsException();
        }

        if (null == merchantUsers.getMerchantId()) {
            throw new MerchantNotExistsException();
        }

        Merchant merchant=merchantRepository.fromId(new MerchantId(merchantUsers.getMerchantId().getId()));
        if (merchant == null) {
            throw new MerchantNotExistsException();
        }

        //产品审核申请
        this.audit(merchantUserId,productId);
        //查询商户是否已使用产品
        boolean flag=this.checkMerchantUseProduct(merchantUsers.getMerchantId().getId(), new ProductId(productId));

        // A link is created only when none exists. It takes the manager, agent and parent-agent
        // ids from the merchant, so all three must be set. The current time fills all three date
        // fields.
        if (!flag){
            MerchantUseProduct merchantUseProduct=new MerchantUseProduct(merchantUsers.getMerchantId(),new ProductId(productId),merchant.getManagerId().getId(),merchant.getAgentId().getId(),new Date(),new Date(),new Date(),merchant.getPAgentId().getId());
            merchantUseProductRepository.save(merchantUseProduct);
        }
    }


}
