/*
 * Saves a merchant's coupon shelf settings: background image, announcement and card id. The
 * merchant user leads to its merchant, the merchant leads to its WeChat public-account record, and
 * that record's id leads to the shelf settings. The settings are then updated if found or created
 * otherwise.
 */
package com.brivitra.card.application;

import com.brivitra.card.application.command.SaveCodeShelcesCommand;
import com.brivitra.domain.identityaccess.model.MerchantUser;
import com.brivitra.domain.identityaccess.model.MerchantUserId;
import com.brivitra.domain.identityaccess.model.MerchantUserRepository;
import com.brivitra.domain.market.card.model.exception.CardMerchantNoExitException;
import com.brivitra.domain.market.card.model.exception.WXPublicNoExitException;
import com.brivitra.domain.market.discountCardShelves.model.DiscountCardShelves;
import com.brivitra.domain.market.discountCardShelves.model.DiscountCardShelvesRepository;
import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfo;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfoRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DiscountCardShelvesApplication {

    @Autowired
    private DiscountCardShelvesRepository discountCardShelvesRepository;

    @Autowired
    private MerchantUserRepository merchantUsersRepository;

    @Autowired
    private WxPublicUserInfoRepository wxPublicUserInfoRepository;

    /**
     * 保存背景图、公告、会员卡
     * @param saveCodeShelcesCommand
     */
    public void saveCode(SaveCodeShelcesCommand saveCodeShelcesCommand) throws Exception{
        //查询商户
        MerchantUser merchantUser = merchantUsersRepository.fromId(new MerchantUserId(saveCodeShelcesCommand.getMerchantUserId()));
        // An unknown merchant user stops the save before any lookup by merchant.
        if (merchantUser == null) {
            throw new CardMerchantNoExitException();
        }
        // This merchant id is only needed when a new settings record is created below.
        Long merchantId = merchantUser.getMerchantId().getId();

        //查询微信公众号信息
        WxPublicUserInfo wxPublicUserInfo = wxPublicUserInfoRepository.infoByMerchant(new WxPublicUserInfo(merchantUser.getMerchantId()));
        // Settings are keyed by the public account's id, so the save is refused when the account
        // is missing or its state is "0".
        if(wxPublicUserInfo == null || wxPublicUserInfo.getState().equals("0")) {
            throw new WXPublicNoExitException();
        }
        //查询商户卡券发放设置表
        DiscountCardShelves discountCardShelves = discountCardShelvesRepository.infoByMerchantId(new DiscountCardShelves(wxPublicUserInfo.getId()));
        // An existing record is edited in place and keeps its id. Only when none is found is a new
        // one saved, tied to both the public account id and the merchant id.
        if (discountCardShelves != null){
          //商户卡券发放设置，存在，更新
            discountCardShelves.editDiscountCardShelves(
                    saveCodeShelcesCommand.getBackgroundImg(),
                    saveCodeShelcesCommand.getAnnouncement(),
                    saveCodeShelcesCommand.getDiscountCardId());
            discountCardShelves.setId(discountCardShelves.getId());
            discountCardShelvesRepository.update(discountCardShelves);
        }else {
            //商户卡券发放设置，不存在,创建
            discountCardShelvesRepository.save(new DiscountCardShelves(
                    wxPublicUserInfo.getId(),
                    saveCodeShelcesCommand.getBackgroundImg(),
                    saveCodeShelcesCommand.getAnnouncement(),
                    saveCodeShelcesCommand.getDiscountCardId(),
                    new MerchantId(merchantId)
            ));
        }
    }


}
