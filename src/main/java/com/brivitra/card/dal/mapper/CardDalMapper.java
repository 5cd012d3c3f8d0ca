/*
 * MyBatis mapper for card reads, registered through the com.brivitra.**.dal.mapper scan in
 * Application: a merchant-user lookup, card and use-record lists with their counts, single-card
 * and use-record lookups, shelf and statistics reads, and a product-audit check. Each method binds
 * to a statement of the same name; when a method takes several arguments, the statement reaches
 * each one by its @Param name, so renaming a @Param means renaming it in the statement too.
 */
package com.brivitra.card.dal.mapper;

import com.brivitra.card.query.condition.CardListCondition;
import com.brivitra.card.query.condition.UseCardListCondition;
import com.brivitra.card.query.dto.CardInfoDTO;
import com.brivitra.card.query.dto.CardListDTO;
import com.brivitra.card.query.dto.CardShelvesDTO;
import com.brivitra.card.query.dto.CardSignInfoDTO;
import com.brivitra.card.query.dto.CardStatisticalInfoDTO;
import com.brivitra.card.query.dto.MerchantUserInfoDTO;
import com.brivitra.card.query.dto.UseCardListDTO;
import com.brivitra.partner.platform.model.InDiscountCardWithBLOBs;
import com.brivitra.partner.platform.model.InProductAudit;
import org.apache.ibatis.annotations.Param;

import java.util.Date;
import java.util.List;

public interface CardDalMapper {

    MerchantUserInfoDTO merchantUserIdInfo(Long merchantUserId);

    CardSignInfoDTO cardSignInfo(Long discountCardId);

    /**
     * Count partner of CardList; give both the same three arguments so the total matches the
     * filtered rows.
     */
    int CardListCount(@Param("condition") CardListCondition condition, @Param("merchantId") Long merchantId,
                      @Param("publicNameId") String publicNameId);

    List<CardListDTO> CardList(@Param("condition") CardListCondition condition, @Param("merchantId") Long merchantId,
                               @Param("publicNameId") String publicNameId);

    /**
     * The merchant's card of a WeChat card_id, of the given status when one is given.
     */
    CardInfoDTO cardInfo(@Param("merchantId") Long merchantId, @Param("discountNumber") String discountNumber,
                         @Param("status") Byte status);

    /**
     * The latest use record of a code, with its card.
     */
    CardInfoDTO cardInfoByCard(@Param("merchantId") Long merchantId, @Param("code") String code);

    /**
     * Count partner of useCardList; the time window travels beside the condition, not inside it.
     */
    int useCardListCount(@Param("merchantId") Long merchantId, @Param("beginTime") Date beginTime,
                         @Param("endTime") Date endTime, @Param("condition") UseCardListCondition condition,
                         @Param("publicNameId") String publicNameId);

    List<UseCardListDTO> useCardList(@Param("merchantId") Long merchantId, @Param("beginTime") Date beginTime,
                                     @Param("endTime") Date endTime, @Param("condition") UseCardListCondition condition,
                                     @Param("publicNameId") String publicNameId);

    InProductAudit checkProductAudit(@Param("merchantId") Long merchantId, @Param("productId") Long productId);

    CardShelvesDTO shelvesInfo(Long merchantId);

    List<InDiscountCardWithBLOBs> cardAllByMerchantId(Long merchantId);

    /**
     * time is a String, as CardStatisticalCondition holds it.
     */
    CardStatisticalInfoDTO selectCardStatistical(@Param("merchantId") Long merchantId, @Param("time") String time);

    /**
     * Takes no condition object, only the merchant and publicNameId.
     */
    List<CardListDTO> allCardList(@Param("merchantId") Long merchantId, @Param("publicNameId") String publicNameId);
}
