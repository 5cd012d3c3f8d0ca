/*
 * Serves merchant-scoped product and merchant reads. Each lookup first resolves the merchant user
 * to its merchant id through MerchantUserRepository and throws MerchantNotExistsException if
 * either is absent. It then queries ProductDalMapper or MerchantRepository with that id. Once all
 * fields are injected at bean start-up, it also copies every row of the merchant-use-product table
 * into a single Redis hash as JSON. The cache is therefore rebuilt from the database each time the
 * bean starts.
 */
package com.brivitra.product.query;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.domain.identityaccess.model.MerchantUser;
import com.brivitra.domain.identityaccess.model.MerchantUserId;
import com.brivitra.domain.identityaccess.model.MerchantUserRepository;
import com.brivitra.domain.merchant.exception.MerchantNotExistsException;
import com.brivitra.domain.merchant.model.Merchant;
import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.merchant.model.MerchantRepository;
import com.brivitra.domain.product.exception.MerchantProductNotExistsException;
import com.brivitra.partner.platform.dao.InMerchantUseProductMapper;
import com.brivitra.partner.platform.dao.InProductTypeMapper;
import com.brivitra.partner.platform.model.InMerchantUseProduct;
import com.brivitra.partner.platform.model.InMerchantUseProductExample;
import com.brivitra.partner.platform.model.InProductType;
import com.brivitra.partner.platform.model.InProductTypeExample;
import org.springframework.beans.BeanUtils;
import com.brivitra.product.dal.mapper.ProductDalMapper;
import com.brivitra.product.query.dto.ProductDto;
import com.brivitra.product.query.dto.ProductListDto;
import com.brivitra.product.query.dto.ProductTypeDto;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class ProductQuery implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(ProductQuery.class);

    @Autowired
    private MerchantUserRepository merchantUsersRepository;
    @Autowired
    private MerchantRepository merchantRepository;
    @Autowired
    private InProductTypeMapper inProductTypeMapper;
    @Autowired
    private ProductDalMapper productDalMapper;
    @Autowired
    private InMerchantUseProductMapper merchantUseProductMapper;
    /**
     * Used here only to render each merchant-use-product row as the JSON string stored in Redis.
     */
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private RedisTemplate redisTemplate;


    public Boolean queryInvoiceApply(String merchantNum) {
        return false;
    }


    /**
     * Builds one entry per product type, holding that type's products for the merchant with their
     * audit status. Throws MerchantNotExistsException when the merchant user or its merchant is
     * missing. An empty type table gives an empty list.
     */
    public List<ProductListDto> productList(Long merchantUserId) {
        // The merchant user is only a route to the merchant id; a user without a merchant is
        // rejected the same way as an unknown user.
        MerchantUser merchantUser = merchantUsersRepository.fromId(new MerchantUserId(merchantUserId));
        if (merchantUser == null || merchantUser.getMerchantId() == null) {
            throw new MerchantNotExistsException();
        }
        List<ProductListDto> productListDtos = new ArrayList();

        InProductTypeExample inProductTypeExample  = new InProductTypeExample();
        // Types come back ordered by their sort column, and the result list keeps that order
        // because entries are appended in the loop.
        inProductTypeExample.setOrderByClause(" sort asc ");
        List<InProductType> productTypeList = inProductTypeMapper.selectByExample(inProductTypeExample);// 查询产品类型列表
        log.info("查询产品列表及状态...");
        productTypeList.forEach((item) ->{
            // Issues one mapper query per product type, so a type yields an entry holding whatever
            // list the mapper returns, even when it has no products.
            List<ProductDto> list = productDalMapper.selectProductAndAuditStatus(merchantUser.getMerchantId().getId(), item.getId());
            ProductTypeDto productTypeDto = new ProductTypeDto();
            // Spring copies only properties whose names and types match between the type row and
            // the DTO; others stay unset.
            BeanUtils.copyProperties(item, productTypeDto);
            ProductListDto productListDto = new ProductListDto(productTypeDto, list);
            productListDtos.add(productListDto);
        });
        return productListDtos;
    }

    public ProductDto getProductAuditStatus(Long merchantUserId, Long productId) {
        MerchantUser merchantUser = merchantUsersRepository.fromId(new MerchantUserId(merchantUserId));
        if (merchantUser == null || merchantUser.getMerchantId() == null) {
            throw new MerchantNotExistsException();
        }
        // A null result raises MerchantProductNotExistsException, so callers never receive null.
        ProductDto productDto = productDalMapper.selectProductAuditStatus(merchantUser.getMerchantId().getId(), productId);
        if (productDto == null) {
            throw new MerchantProductNotExistsException();
        }
        return productDto;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        log.info("-----------开始缓存表merchant_use_product-----------");
        String key = "merchant_use_product_hash";
        // Deleting first drops hash fields for rows that no longer exist; without it, stale
        // entries from an earlier run would survive.
        redisTemplate.delete(key);
        List<InMerchantUseProduct> inMerchantUseProducts = merchantUseProductMapper.selectByExample(new InMerchantUseProductExample());
        // With no rows, the key stays deleted rather than holding an empty hash.
        if(!inMerchantUseProducts.isEmpty()){
            long start = System.currentTimeMillis();
            HashOperations opsForHash = redisTemplate.opsForHash();
            for (InMerchantUseProduct in:inMerchantUseProducts){
                // The field is merchant id and product id joined by a dash, for example merchant
                // 12 with product 3 gives "12-3"; a repeated pair overwrites the earlier value.
                String hashKey = in.getMerchantId()+"-"+in.getProductId();
                String value = JacksonUtils.toJson(objectMapper,in);
                opsForHash.put(key,hashKey,value);
            }
            long end = System.currentTimeMillis();
            log.info("-----------缓存了,{}条数据,用时 {} ms-----------",inMerchantUseProducts.size(),(end - start));
        }
    }

    /**
     * Two lookups: the merchant user supplies the merchant id, and the merchant repository
     * supplies the Merchant.
     */
    public Merchant getMerchant(Long merchantUserId) {
        MerchantUser merchantUser = merchantUsersRepository.fromId(new MerchantUserId(merchantUserId));
        if (merchantUser == null || merchantUser.getMerchantId() == null) {
            throw new MerchantNotExistsException();
        }
        // A merchant user whose merchant cannot be found also ends in MerchantNotExistsException.
        Merchant merchant = merchantRepository.fromId(new MerchantId(merchantUser.getMerchantId().getId()));
        if (merchant == null) {
            throw new MerchantNotExistsException();
        }
        return merchant;
    }
}
