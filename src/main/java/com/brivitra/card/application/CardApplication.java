/*
 * Moves merchant coupon cards between the local card store and the WeChat card API. It builds
 * cards from commands, saves drafts locally, pushes cards to WeChat, edits, deletes and restocks
 * them, redeems codes through the domain service, and pulls an account's cards back into the
 * store. Each public operation first resolves the merchant user, then the merchant's
 * official-account record and its access token, and only then makes a remote call. A remote reply
 * counts as success only when its errmsg equals ok, and only then is the local card written.
 * Private helpers build the create and update payloads, check dates and generate QR code links.
 */
package com.brivitra.card.application;

import com.alibaba.fastjson.JSON;
import com.brivitra.card.application.command.CardPutCommand;
import com.brivitra.card.application.command.CreateCardCommand;
import com.brivitra.card.application.command.DeleteCardCommand;
import com.brivitra.card.application.command.EditCardCommand;
import com.brivitra.card.application.command.EditQuantityCommand;
import com.brivitra.card.application.command.UseCardCommand;
import com.brivitra.card.query.CardQuery;
import com.brivitra.card.query.condition.CardAllCardListCondition;
import com.brivitra.card.query.dto.CardListDTO;
import com.brivitra.domain.identityaccess.model.MerchantUser;
import com.brivitra.domain.identityaccess.model.MerchantUserId;
import com.brivitra.domain.identityaccess.model.MerchantUserRepository;
import com.brivitra.domain.market.card.model.Card;
import com.brivitra.domain.market.card.model.CardId;
import com.brivitra.domain.market.card.model.CardRepository;
import com.brivitra.domain.market.card.model.cardQrcode.ActionInfo;
import com.brivitra.domain.market.card.model.cardQrcode.CardQrcode;
import com.brivitra.domain.market.card.model.cardQrcode.CodesQrcode;
import com.brivitra.domain.market.card.model.createCard.AdvancedInfo;
import com.brivitra.domain.market.card.model.createCard.BaseInfo;
import com.brivitra.domain.market.card.model.createCard.Cash;
import com.brivitra.domain.market.card.model.createCard.Code;
import com.brivitra.domain.market.card.model.createCard.DateInfo;
import com.brivitra.domain.market.card.model.createCard.Discount;
import com.brivitra.domain.market.card.model.createCard.GeneralCoupon;
import com.brivitra.domain.market.card.model.createCard.Gift;
import com.brivitra.domain.market.card.model.createCard.Groupon;
import com.brivitra.domain.market.card.model.createCard.Sku;
import com.brivitra.domain.market.card.model.createCard.TimeLimit;
import com.brivitra.domain.market.card.model.createCard.UseCondition;
import com.brivitra.domain.market.card.model.editCard.BaseUpdateInfo;
import com.brivitra.domain.market.card.model.editCard.UdateCard;
import com.brivitra.domain.market.card.model.editCard.UdateCash;
import com.brivitra.domain.market.card.model.editCard.UdateDiscount;
import com.brivitra.domain.market.card.model.editCard.UdateGeneralCoupon;
import com.brivitra.domain.market.card.model.editCard.UdateGift;
import com.brivitra.domain.market.card.model.editCard.UdateGroupon;
import com.brivitra.domain.market.card.model.exception.CardIdNoExitException;
import com.brivitra.domain.market.card.model.exception.CardMerchantNoExitException;
import com.brivitra.domain.market.card.model.exception.CardNoExitException;
import com.brivitra.domain.market.card.model.exception.CardOtherException;
import com.brivitra.domain.market.card.model.exception.CardQuantityFailException;
import com.brivitra.domain.market.card.model.exception.CardTimeException;
import com.brivitra.domain.market.card.model.exception.CardTypeException;
import com.brivitra.domain.market.card.model.exception.RefreshCodeException;
import com.brivitra.domain.market.card.model.exception.WXPublicNoExitException;
import com.brivitra.domain.market.card.model.pushWXCard.AddInventory;
import com.brivitra.domain.market.card.model.pushWXCard.InquireCodeList;
import com.brivitra.domain.market.card.service.CardDomainService;
import com.brivitra.domain.market.card.service.model.UseCard;
import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfo;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfoRepository;
import com.brivinia.merchant.common.DateUtils;
import com.brivinia.merchant.common.HttpService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean whose public methods are all marked transactional. The HTTP requests to WeChat are
 * outside any database transaction, so a rollback never undoes a remote change that was already
 * accepted.
 */
@Component
public class CardApplication {

    private static final Logger log = LoggerFactory.getLogger(CardApplication.class);

    /**
     * Spring injects the repositories and the query service. A merchant user leads to a merchant
     * id, and that id finds the official-account record that holds the access token and a state
     * flag.
     */
    @Autowired
    private CardDomainService cardDomainService;
    @Autowired
    private CardRepository cardRepository;
    @Autowired
    private WxPublicUserInfoRepository wxPublicUserInfoRepository;
    @Autowired
    private MerchantUserRepository merchantUsersRepository;
    @Autowired
    private CardQuery cardQuery;
    /**
     * Base address of the merchant web site. It is used only to build the use-now entry link that
     * putCard adds to discount and cash cards.
     */
    @Value("${merchant.web.domain}")
    private String merchantDomain;

    /**
     * Each endpoint below is the configured API host, which defaults to the public WeChat API
     * host, plus a path ending in access_token=. Callers append the raw token directly to form the
     * request URL.
     */
    @Value("${wx.api.url:https://api.weixin.qq.com}/card/batchget?access_token=")
    private String refreshCodeUrl;
    @Value("${wx.api.url:https://api.weixin.qq.com}/card/modifystock?access_token=")
    private String addQuantityUrl;
    @Value("${wx.api.url:https://api.weixin.qq.com}/card/delete?access_token=")
    private String deleteCardUrl;
    @Value("${wx.api.url:https://api.weixin.qq.com}/card/update?access_token=")
    private String updateCardUrl;
    /**
     * card/get endpoint, used by refreshCodes to fetch one card's full JSON. refreshCodeUrl above
     * is the batch listing that refreshCode uses for paging.
     */
    @Value("${wx.api.url:https://api.weixin.qq.com}/card/get?access_token=")
    private String refreshCodesUrl;
    @Value("${wx.api.url:https://api.weixin.qq.com}/card/qrcode/create?access_token=")
    private String qrcodeHttpUrl;
    /**
     * card/create endpoint; putCard posts new card definitions here.
     */
    @Value("${wx.api.url:https://api.weixin.qq.com}/card/create?access_token=")
    private String addCardUrl;


    /**
     * 创建卡券
     * @param createCardCommand
     */
    @Transactional
    public void createCard(CreateCardCommand createCardCommand) throws Exception {

        // The barcode code type is forced onto the command before it is copied into the card, so
        // any value the caller sent is overwritten.
        createCardCommand.setBaseCodeType("CODE_TYPE_BARCODE");
        //判断卡券类型不能小于一或大于5
        if (createCardCommand.getCodeType() < 1 || createCardCommand.getCodeType() > 5) {
            throw new CardTypeException();
        }
        //寻找Merchant
        MerchantUser merchantUser = merchantUsersRepository.fromId(new MerchantUserId(createCardCommand.getMerchantUserId()));
        if (merchantUser == null) {
            throw new CardMerchantNoExitException();
        }
        //获取公众号信息
        WxPublicUserInfo wxPublicUserInfo = wxPublicUserInfoRepository.infoByMerchant(new WxPublicUserInfo(merchantUser.getMerchantId()));
        if (wxPublicUserInfo == null) {
            throw new WXPublicNoExitException();
        }

        // initCard checks dates and time limits and may throw. The card is saved with DRAFT status
        // and has no WeChat card id and no QR link.
        Card card = initCard(createCardCommand, Card.Status.DRAFT, wxPublicUserInfo, merchantUser.getMerchantId().getId());

        cardRepository.save(card);
    }

    /**
     * 创建卡券并存储至微信后台
     *   1.向微信后台提交数据
     *   2.存储至数据库
     *   3.根据相应卡券Id生成二维码并存储至数据库
     * @param createCardCommand
     * @throws Exception
     */
    @Transactional
    public void createCardAndPut(CreateCardCommand createCardCommand) throws Exception {

        createCardCommand.setBaseCodeType("CODE_TYPE_BARCODE");
        //判断卡券类型不能小于一或大于5
        if (createCardCommand.getCodeType() < 1 || createCardCommand.getCodeType() > 5) {
            throw new CardTypeException();
        }
        //寻找Merchant
        MerchantUser merchantUser = merchantUsersRepository.fromId(new MerchantUserId(createCardCommand.getMerchantUserId()));
        if (merchantUser == null) {
            throw new CardMerchantNoExitException();
        }
        //获取公众号信息
        WxPublicUserInfo wxPublicUserInfo = wxPublicUserInfoRepository.infoByMerchant(new WxPublicUserInfo(merchantUser.getMerchantId()));
        //判断公众号信息是否存在并是否有效
        if (wxPublicUserInfo == null || wxPublicUserInfo.getState().equals("0")) {
            throw new WXPublicNoExitException();
        }
        //获取公众号token
        String token = wxPublicUserInfo.getAuthorizerAccessToken();
        //初始化创建的卡
        Card card = initCard(createCardCommand, Card.Status.PUT, wxPublicUserInfo, merchantUser.getMerchantId().getId());

        // putCard can throw CardOtherException before any request is sent, when a field required
        // by the card type is missing or the stock is out of range.
        String result = putCard(card, token,createCardCommand.getMerchantId());

        JSONObject jsonObject = JSONObject.fromObject(result);
        String checkCard = jsonObject.getString("errmsg");
        // The returned card_id becomes the card's WeChat number.
        if (checkCard != null && "ok".equals(checkCard)) {
            String discountNumber = jsonObject.getString("card_id");
            //设置卡号
            card.updateCoedId(discountNumber);
            // The card is saved first so it has a row; the QR link is then set and written with
            // update. If QR creation fails the link is an empty string, and a later refreshCode
            // tries again when the card's quantity is not 0.
            cardRepository.save(card);

            //创建二维码
            String url = this.createQrcodeUrl(token,discountNumber);
            card.updateQrcodeUrl(url);
            cardRepository.update(card);
        } else {
            log.info("创建卡券失败(错误)：" + checkCard);
            throw new CardOtherException("创建卡券失败");
        }

    }

    /**
     * 修改卡券信息，如果没有向微信后台提交修改，只修改数据库
     * @param editCardCommand
     */
    @Transactional
    public void editCardCommand(EditCardCommand editCardCommand) throws Exception {

        //寻找到卡券
        Card card = cardRepository.fromId(new CardId(editCardCommand.getId()));
        if (card == null) {
            throw new CardNoExitException();
        }
        //寻找Merchant
        MerchantUser merchantUser = merchantUsersRepository.fromId(new MerchantUserId(editCardCommand.getMerchantUserId()));
        if (merchantUser == null) {
            throw new CardMerchantNoExitException();
        }
        //获取公众号信息
        WxPublicUserInfo wxPublicUserInfo = wxPublicUserInfoRepository.infoByMerchant(new WxPublicUserInfo(merchantUser.getMerchantId()));
        //判断公众号信息
        if (wxPublicUserInfo == null || wxPublicUserInfo.getState().equals("0")) {
            throw new WXPublicNoExitException();
        }
        //获取公众号的token
        String token = wxPublicUserInfo.getAuthorizerAccessToken();

        // The loaded card's id is set from the command so that the update below targets that row.
        card.setId(new CardId(editCardCommand.getId()));

        DateInfo dateInfo;
        // The stored date info JSON decides which values survive the edit. A fixed-term card keeps
        // its stored fixed_term, fixed_begin_term and optional end_timestamp. A time-range card
        // takes its end from the command. Any other stored type throws CardTimeException.
        JSONObject codeInfojson = JSONObject.fromObject(card.getDateInfo());
        Integer fixed = null;
        Integer fixedBegin = null;
        Integer endTimestam = null;
        String type = codeInfojson.getString("type");

        if (type != null && "DATE_TYPE_FIX_TERM".equals(type)) {
            String fixedTerm = codeInfojson.getString("fixed_term");
            fixed = Integer.valueOf(fixedTerm);
            String fixedBeginTerm = codeInfojson.getString("fixed_begin_term");
            fixedBegin = Integer.valueOf(fixedBeginTerm);
            // A missing end_timestamp becomes an empty string and is never parsed. Example: a
            // stored fixed term of 30 with begin term 0 and no end gives fixed 30, fixedBegin 0
            // and end null.
            String endTimestamp =  String.valueOf(codeInfojson.get("end_timestamp") == null ? "" : codeInfojson.get("end_timestamp"));

            if (endTimestamp != null && !"".equals(endTimestamp)) {
                endTimestam = Integer.valueOf(endTimestamp);
            }
        } else if (type != null && "DATE_TYPE_FIX_TIME_RANGE".equals(type)){
            endTimestam = editCardCommand.getEndTimestamp();
        } else {
            throw new CardTimeException();
        }

        // The date type comes from the command, not from the stored JSON. A command that switches
        // a time-range card to fixed term therefore passes null terms, and getDateInfo rejects it
        // with the empty-term message.
        dateInfo = getDateInfo(editCardCommand.getDateType(),editCardCommand.getBeginTimestamp(), endTimestam,fixed,fixedBegin);
        //修改信息
        card.editCard(JSON.toJSONString(dateInfo),Card.CodeType.getType(editCardCommand.getCodeType()), editCardCommand.getGetLimit(),
                editCardCommand.getLogoUrl() ,editCardCommand.getBaseCodeType(), editCardCommand.getColor(),
                editCardCommand.getNotice(),editCardCommand.getDescription(),
                Card.CanShare.getCanShare(editCardCommand.getCanShare()), Card.CanGiveFriend.getCanGiveFriend(editCardCommand.getCanGiveFriend()),
                editCardCommand.getServicePhone(),editCardCommand.getCustomUrl(),editCardCommand.getCustomUrlSubTitle(),editCardCommand.getCustomUrlName());

        // A card whose status value is 0 is updated only locally. Any other status first pushes an
        // update to WeChat.
        if (card.getStatus().value == 0) {
            cardRepository.update(card);
        } else {
            // The update payload carries the WeChat card id and one type wrapper, chosen by the
            // command's code type rather than the stored one. Every wrapper holds the same
            // BaseUpdateInfo built from the command.
            UdateCard udateCard = new UdateCard();
            udateCard.setCard_id(card.getDiscountNumber());
            BaseUpdateInfo baseUpdateInfo = new BaseUpdateInfo();
            //优惠券
            if (editCardCommand.getCodeType() == 1) {
                UdateGeneralCoupon udateGeneralCoupon = new UdateGeneralCoupon();
                baseUpdateInfo = this.getBaseUpdateInfo(editCardCommand);

                udateGeneralCoupon.setBase_info(baseUpdateInfo);
                udateCard.setGeneral_coupon(udateGeneralCoupon);
                //礼品券
            } else if (editCardCommand.getCodeType() == 2) {
                UdateGift udateGift = new UdateGift();
                baseUpdateInfo = this.getBaseUpdateInfo(editCardCommand);
                udateGift.setBase_info(baseUpdateInfo);
                udateCard.setGift(udateGift);
                //折扣券
            } else if (editCardCommand.getCodeType() == 3) {
                UdateDiscount udateDiscount = new UdateDiscount();
                baseUpdateInfo = this.getBaseUpdateInfo(editCardCommand);
                udateDiscount.setBase_info(baseUpdateInfo);
                udateCard.setDiscount(udateDiscount);
                //代金券
            } else if (editCardCommand.getCodeType() == 4) {
                UdateCash udateCash = new UdateCash();
                baseUpdateInfo = this.getBaseUpdateInfo(editCardCommand);
                udateCash.setBase_info(baseUpdateInfo);
                udateCard.setCash(udateCash);
                //团购券
            } else if (editCardCommand.getCodeType() == 5) {
                UdateGroupon udateGroupon = new UdateGroupon();
                baseUpdateInfo = this.getBaseUpdateInfo(editCardCommand);
                udateGroupon.setBase_info(baseUpdateInfo);
                udateCard.setGroupon(udateGroupon);
            } else {
                throw new CardTypeException();
            }
            String json = JSON.toJSONString(udateCard);
            // The JSON is posted to card/update with the account token. If the reply's errmsg is
            // not ok, CardOtherException is thrown and the local row is not updated.
            String result = HttpService.sendPost(updateCardUrl + token, json);

            JSONObject jsonObject = JSONObject.fromObject(result);
            String checkCard = jsonObject.getString("errmsg");
            if (checkCard == null || !"ok".equals(checkCard)) {
                log.info("修改失败(错误)：" + checkCard);
                throw new CardOtherException("修改失败");
            }
            cardRepository.update(card);

        }

    }

    /**
     * 投放已存在的卡券到微信后台
     *    1.查询出要投放的卡券
     *    2.查询出该公众号信息
     *    3.向微信后台投放卡券
     *    4.根据相应卡券Id生成二维码并存储至数据库
     * @param cardPutCommand
     * @throws Exception
     */
    @Transactional
    public void cardPut(CardPutCommand cardPutCommand) throws Exception {
        // A null or empty card id throws CardIdNoExitException before any lookup.
        if (cardPutCommand.getCardId() != null && !"".equals(cardPutCommand.getCardId())) {
            //查询出要投放的卡券
            Card card = cardRepository.fromId(new CardId(cardPutCommand.getCardId()));
            if (card == null) {
                throw new CardNoExitException();
            }
            card.setId(new CardId(cardPutCommand.getCardId()));
            //寻找Merchant
            MerchantUser merchantUser = merchantUsersRepository.fromId(new MerchantUserId(cardPutCommand.getMerchantUserId()));
            if (merchantUser == null) {
                throw new CardMerchantNoExitException();
            }
            //查询出微信公众号信息
            WxPublicUserInfo wxPublicUserInfo = wxPublicUserInfoRepository.infoByMerchant(new WxPublicUserInfo(merchantUser.getMerchantId()));
            if (wxPublicUserInfo == null || wxPublicUserInfo.getState().equals("0")) {
                throw new WXPublicNoExitException();
            }
            //获取到公众号token
            String token = wxPublicUserInfo.getAuthorizerAccessToken();

            // The stored card is turned into a create payload. The local row is kept and only
            // gains the WeChat id and QR link that come back.
            String result = putCard(card, token,cardPutCommand.getMerchantId());

            JSONObject jsonObject = JSONObject.fromObject(result);
            String checkCard = jsonObject.getString("errmsg");
            if (checkCard != null && "ok".equals(checkCard)) {
                String discountNumber = jsonObject.getString("card_id");
                //设置卡号
                card.updateCoedId(discountNumber);
                // Unlike createCardAndPut, the row already exists, so both writes are updates. The
                // first stores the WeChat id, the second stores the QR link, which is an empty
                // string if QR creation failed.
                cardRepository.update(card);

                //创建二维码
                String url = this.createQrcodeUrl(token,discountNumber);
                card.updateQrcodeUrl(url);
                cardRepository.update(card);
            } else {
                log.info("创建卡券失败(错误)：" + checkCard);
                throw new CardOtherException("投放卡券失败");
            }
        } else {
            throw new CardIdNoExitException();
        }

    }

    /**
     * 根据卡Id删除卡
     *  1.卡没经过微信后台，只在本地数据库修改
     *  2.卡经过微信后台
     *      1.微信后台删除
     *      2.本地数据库修改
     * @param deleteCardCommand
     */
    @Transactional
    public void deleteCard(DeleteCardCommand deleteCardCommand) throws Exception {
        // A null or empty card id throws CardIdNoExitException. Here the merchant is resolved
        // before the card.
        if (deleteCardCommand.getCardId() != null && !"".equals(deleteCardCommand.getCardId())) {
            //寻找Merchant
            MerchantUser merchantUser = merchantUsersRepository.fromId(new MerchantUserId(deleteCardCommand.getMerchantUserId()));
            if (merchantUser == null) {
                throw new CardMerchantNoExitException();
            }
            Card card = cardRepository.fromId(new CardId(deleteCardCommand.getCardId()));
            if (card == null) {
                throw new CardNoExitException();
            }
            card.setId(new CardId(deleteCardCommand.getCardId()));
            //查询公众号信息
            WxPublicUserInfo wxPublicUserInfo = wxPublicUserInfoRepository.infoByMerchant(new WxPublicUserInfo(merchantUser.getMerchantId()));
            if (wxPublicUserInfo == null || wxPublicUserInfo.getState().equals("0")) {
                throw new WXPublicNoExitException();
            }
            String token = wxPublicUserInfo.getAuthorizerAccessToken();
            // A status value of 0 is marked deleted only locally. Otherwise WeChat must confirm
            // the delete with errmsg ok before the local card is marked deleted, so a remote
            // failure leaves the card unchanged.
            if (card.getStatus().value == 0) {
                card.deleteCard();
                cardRepository.update(card);
            } else {
                // The body is built by concatenating the stored WeChat card id into a one-field
                // JSON object.
                String json = "{\"card_id\" : \"" + card.getDiscountNumber() + "\"}";
                String result = HttpService.sendPost(deleteCardUrl + token, json);

                JSONObject jsonObject = JSONObject.fromObject(result);
                String checkCard = jsonObject.getString("errmsg");
                if (checkCard == null || !"ok".equals(checkCard)) {
                    log.info("删除失败(错误)：" + checkCard);
                    throw new CardOtherException("删除失败");
                }
                card.deleteCard();
                cardRepository.update(card);
            }
        } else {
            throw new CardIdNoExitException();
        }


    }

    /**
     * 增加或减少投放卡券的库存量
     *   1.查询出该投放的卡券
     *   2.查询出该公众号信息
     *   3.向微信后台提交库存
     *   4.存储至数据库
     * @param editQuantityCommand
     */
    @Transactional
    public void editQuantity(EditQuantityCommand editQuantityCommand) throws Exception {
        // The command's code id is used as the local card id, not as the WeChat number.
        Card card = cardRepository.fromId(new CardId(editQuantityCommand.getCodeId()));
        if (card == null) {
            throw new CardNoExitException();
        }
        card.setId(new CardId(editQuantityCommand.getCodeId()));

        MerchantUser merchantUser = merchantUsersRepository.fromId(new MerchantUserId(editQuantityCommand.getMerchantUserId()));
        if (merchantUser == null) {
            throw new CardMerchantNoExitException();
        }
        //查询公众号信息
        WxPublicUserInfo wxPublicUserInfo = wxPublicUserInfoRepository.infoByMerchant(new WxPublicUserInfo(merchantUser.getMerchantId()));
        if (wxPublicUserInfo == null || wxPublicUserInfo.getState().equals("0")) {
            throw new WXPublicNoExitException();
        }
        String token = wxPublicUserInfo.getAuthorizerAccessToken();

        // The stock payload names the WeChat card id plus an increase value or a reduce value.
        AddInventory addInventory = new AddInventory();
        addInventory.setCard_id(card.getDiscountNumber());
        // Type 0 adds the number and type 1 subtracts it, on both the local card and the payload.
        // For example, type 1 with 5 lowers the local stock by 5 and sends reduce_stock_value 5.
        // Any other type changes neither, yet a request with only card_id is still sent.
        if (editQuantityCommand.getType() == 0) {
            card.addCoedQuantity(editQuantityCommand.getNumber());
            addInventory.setIncrease_stock_value(editQuantityCommand.getNumber());
        } else if (editQuantityCommand.getType() == 1) {
            card.reduceCoedQuantity(editQuantityCommand.getNumber());
            addInventory.setReduce_stock_value(editQuantityCommand.getNumber());
        }
        String inventory = JSON.toJSONString(addInventory);
        String result = HttpService.sendPost(addQuantityUrl + token, inventory);

        JSONObject jsonObject = JSONObject.fromObject(result);
        String checkCard = jsonObject.getString("errmsg");
        // The in-memory quantity change is written only when WeChat answers errmsg ok. Otherwise
        // CardQuantityFailException is thrown and the row is not updated.
        if (checkCard != null && "ok".equals(checkCard)) {
            cardRepository.update(card);
        } else {
            log.info("添加或减少失败(错误)：" + checkCard);
            throw new CardQuantityFailException();
        }
    }

    /**
     * 卡券券码核销
     * @param useCardCommand
     * @throws Exception
     */
    @Transactional
    public void useCode(UseCardCommand useCardCommand) throws Exception {
        UseCard useCard = new UseCard();
        // Spring copies the properties whose names and types match from the command to the domain
        // object. Properties missing on either side stay unset. The domain service then performs
        // the redemption.
        BeanUtils.copyProperties(useCardCommand,useCard);
        cardDomainService.useCode(useCard);
    }



    /**
     * 同步卡券信息
     *     1.查询出微信公众号
     *     2.更新本地卡券的有效时间
     *     3.分页查询出该公众号下所有卡券
     *     4.逐个获取卡券并保存至数据库
     *     5.判断本地卡券是否有二维码，没有则创建
     */
    @Transactional
    public void refreshCode(Long merchantUserId) throws Exception {
        MerchantUser merchantUser = merchantUsersRepository.fromId(new MerchantUserId(merchantUserId));
        if (merchantUser == null) {
            throw new CardMerchantNoExitException();
        }
        Long merchantId = merchantUser.getMerchantId().getId();
        WxPublicUserInfo wxPublicUserInfo = wxPublicUserInfoRepository.infoByMerchant(new WxPublicUserInfo(merchantUser.getMerchantId()));
        if (wxPublicUserInfo == null || wxPublicUserInfo.getState().equals("0")) {
            throw new WXPublicNoExitException();
        }
        String token = wxPublicUserInfo.getAuthorizerAccessToken();

        // Each local card's start and end dates are rewritten from its stored date info before the
        // remote listing is requested. These writes happen even when the listing then fails.
        this.checkBeginTimAndEndTime(wxPublicUserInfo,merchantId);

        // The batch request starts at offset 0 with 50 cards per page and asks only for cards in
        // the three listed statuses.
        InquireCodeList inquireCodeList = new InquireCodeList();
        inquireCodeList.setOffset(0);
        inquireCodeList.setCount(50);

        List<String> statusList = new ArrayList<>();
        statusList.add("CARD_STATUS_VERIFY_OK");
        statusList.add("CARD_STATUS_DELETE");
        statusList.add("CARD_STATUS_DISPATCH");
        inquireCodeList.setStatus_list(statusList);
        String json = JSON.toJSONString(inquireCodeList);
        String result = HttpService.sendPost(refreshCodeUrl + token, json);

        JSONObject jsonObject = JSONObject.fromObject(result);
        String checkCard = jsonObject.getString("errmsg");
        if (checkCard != null && "ok".equals(checkCard)) {
            //卡券总数量，换算成每页50条的页数
            String totalNum = jsonObject.getString("total_num");
            int pageCount = Integer.parseInt(totalNum);
            pageCount = (pageCount / 50) + ((pageCount % 50) > 0 ? 1 : 0);
            pageCount = pageCount < 1 ? 1 : pageCount;

            String cardIdList = jsonObject.getString("card_id_list");
            List<String> cardIds = JSON.parseArray(cardIdList, String.class);
            // The ids of the first page come from the first reply, so the loop below starts at
            // page 1 and requests only the remaining offsets.
            refreshCodes(cardIds, wxPublicUserInfo,merchantId);

            if (pageCount > 1) {
                for (int i = 1; i < pageCount; i++) {
                    int page = i * 50;
                    inquireCodeList.setOffset(page);
                    String jsonInfo = JSON.toJSONString(inquireCodeList);
                    // A failed later page throws RefreshCodeException. The pages after it are not
                    // processed, and rows already written for earlier pages stay written as far as
                    // this method is concerned.
                    String resultes = HttpService.sendPost(refreshCodeUrl + token, jsonInfo);
                    JSONObject jsonObjectes = JSONObject.fromObject(resultes);
                    String checkCardes = jsonObjectes.getString("errmsg");
                    if (checkCardes != null && "ok".equals(checkCardes)) {
                        String cardIdLists = jsonObjectes.getString("card_id_list");
                        List<String> pageCardIds = JSON.parseArray(cardIdLists, String.class);
                        refreshCodes(pageCardIds, wxPublicUserInfo,merchantId);
                    } else {
                        log.info("同步卡券数据未完成(错误)：" + checkCardes);
                        throw new RefreshCodeException();
                    }
                }
            }
        } else {
            log.info("同步卡券数据失败(错误)：" + checkCard);
            throw new RefreshCodeException();
        }

    }

    /**
     * 根据卡号保存至数据库
     * @param cardIds
     * @param wxPublicUserInfo
     */
    private void refreshCodes(List<String> cardIds, WxPublicUserInfo wxPublicUserInfo,Long merchantId) {

        // Each id is fetched and mapped on its own. Any exception inside one iteration, including
        // the CardOtherException thrown for a bad reply, is printed and the loop moves on to the
        // next id, so one bad card does not stop the others.
        String token = wxPublicUserInfo.getAuthorizerAccessToken();
        for (int i = 0; i < cardIds.size(); i++) {
            try {
                String cardId = cardIds.get(i);
                // Request body for card/get, built by concatenating the id into a one-field JSON
                // object.
                String json = "{\"card_id\" : \"" + cardId + "\"}";

                String result = HttpService.sendPost(refreshCodesUrl + token, json);
                log.info("卡券：" + result);
                JSONObject jsonObject = JSONObject.fromObject(result);
                String checkCard = jsonObject.getString("errmsg");
                if (checkCard == null || !"ok".equals(checkCard)) {
                    log.info("卡券id有误(错误)：" + checkCard);
                    throw new CardOtherException("卡券id有误");
                }
                String cardInfo = "";
                String cardAll = jsonObject.getString("card");
                // Every occurrence of the text abstract, whether key or value, is rewritten to
                // abstracts before the JSON is parsed into beans.
                cardAll = cardAll.replace("abstract", "abstracts");

                JSONObject jsonBean = JSONObject.fromObject(cardAll);
                String cardType = jsonBean.getString("card_type");
                // Only the five supported card types are mapped. Any other card_type is skipped
                // and nothing is written for it.
                if ("GROUPON".equals(cardType) || "DISCOUNT".equals(cardType) || "GIFT".equals(cardType)
                    || "CASH".equals(cardType) || "GENERAL_COUPON".equals(cardType)) {

                    String dealDetail = null;
                    String gift = null;
                    String defaultDetail = null;
                    //卡券使用说明
                    String description = null;
                    //代金券最小使用金额
                    Integer leastCost = 0;
                    //代金券优惠金额
                    Integer reduceCost = 0;
                    //折扣券优惠折扣
                    Integer discount = 0;
                    //卡券类型
                    Card.CodeType codeType = null;

                    //背景颜色
                    String color = null;
                    //生效开始时间
                    Date beginTimestam = null;
                    //生效结束时间
                    Date endTimestamp = null;
                    //是否与其他优惠同享
                    Card.CanUseWithOtherDiscount canUseWithOtherDiscount = Card.CanUseWithOtherDiscount.NO;
                    //卡券是否能分享
                    Card.CanShare canShare = null;
                    //卡券是否能赠予好友
                    Card.CanGiveFriend canGiveFriend = null;
                    //卡券状态
                    Card.Status status = null;

                    String cardUrl = null;

                    String publicNameId = wxPublicUserInfo.getUserName();

                    // The first parse, with json-lib, reads the type-specific values (details,
                    // gift text, discount, costs) from the type's own wrapper.
                    com.brivitra.domain.market.card.model.createCard.Card cardBasic = (com.brivitra.domain.market.card.model.createCard.Card) JSONObject.toBean(jsonBean, com.brivitra.domain.market.card.model.createCard.Card.class);

                    // Each branch except GENERAL_COUPON renames the type's wrapper key in the raw
                    // text to general_coupon. The second parse below can then read base_info and
                    // advanced_info through one path for all five types. The renaming is a plain
                    // substring replacement, so for GIFT the inner gift field is renamed as well
                    // as the wrapper key.
                    if ("GENERAL_COUPON".equals(cardBasic.getCard_type())) {
                        codeType = Card.CodeType.GENERAL_COUPON;
                        defaultDetail = cardBasic.getGeneral_coupon().getDefault_detail();
                        cardInfo = cardAll;
                    } else if ("GIFT".equals(cardBasic.getCard_type())) {
                        codeType = Card.CodeType.GIFT;
                        gift = cardBasic.getGift().getGift();
                        cardInfo = cardAll.replace("gift", "general_coupon");
                    } else if ("DISCOUNT".equals(cardBasic.getCard_type())) {
                        codeType = Card.CodeType.DISCOUNT;
                        discount = cardBasic.getDiscount().getDiscount();
                        cardInfo = cardAll.replace("\"discount\":", "\"general_coupon\":");
                    } else if ("CASH".equals(cardBasic.getCard_type())) {
                        codeType = Card.CodeType.CASH;
                        leastCost = cardBasic.getCash().getLeast_cost();
                        reduceCost = cardBasic.getCash().getReduce_cost();
                        cardInfo = cardAll.replace("cash", "general_coupon");
                    } else if ("GROUPON".equals(cardBasic.getCard_type())) {
                        codeType = Card.CodeType.GROUPON;
                        dealDetail = cardBasic.getGroupon().getDeal_detail();
                        cardInfo = cardAll.replace("groupon", "general_coupon");
                    }

                    // The second parse, with fastjson, runs over the renamed text.
                    // info.getGeneral_coupon() now holds the base info and advanced info of
                    // whichever type the card has.
                    com.brivitra.domain.market.card.model.createCard.Card info = JSON.parseObject(cardInfo, com.brivitra.domain.market.card.model.createCard.Card.class);
                    JSONObject cardJson = JSONObject.fromObject(cardInfo);
                    String generalCoupon = cardJson.getString("general_coupon");
                    JSONObject generalCoupons = JSONObject.fromObject(generalCoupon);
                    // time_limit is read separately through json-lib, then written back out with
                    // fastjson to give the JSON string stored on the card.
                    String advancedInfoString = generalCoupons.getString("advanced_info");
                    JSONObject advancedInfoJson = JSONObject.fromObject(advancedInfoString);
                    //取得卡券时间限制
                    String timeLimits = advancedInfoJson.getString("time_limit");
                    List<TimeLimit> timeLimit = JSON.parseArray(timeLimits, TimeLimit.class);
                    String timeLimitString = JSON.toJSONString(timeLimit);

                    BaseInfo baseInfo = info.getGeneral_coupon().getBase_info();
                    AdvancedInfo advancedInfo = info.getGeneral_coupon().getAdvanced_info();
                    //设置卡券背景色
                    if ("#63b359".equals(baseInfo.getColor())) {
                        color = "Color010";
                    } else if ("#2c9f67".equals(baseInfo.getColor())) {
                        color = "Color020";
                    } else if ("#509fc9".equals(baseInfo.getColor())) {
                        color = "Color030";
                    } else if ("#5885cf".equals(baseInfo.getColor())) {
                        color = "Color040";
                    } else if ("#9062c0".equals(baseInfo.getColor())) {
                        color = "Color050";
                    } else if ("#d09a45".equals(baseInfo.getColor())) {
                        color = "Color060";
                    } else if ("#e4b138".equals(baseInfo.getColor())) {
                        color = "Color070";
                    } else if ("#ee903c".equals(baseInfo.getColor())) {
                        color = "Color080";
                    } else if ("#f08500".equals(baseInfo.getColor())) {
                        color = "Color081";
                    } else if ("#a9d92d".equals(baseInfo.getColor())) {
                        color = "Color082";
                    } else if ("#dd6549".equals(baseInfo.getColor())) {
                        color = "Color090";
                    } else if ("#cc463d".equals(baseInfo.getColor())) {
                        color = "Color100";
                    } else if ("#cf3e36".equals(baseInfo.getColor())) {
                        color = "Color101";
                    } else if ("#5E6671".equals(baseInfo.getColor())) {
                        color = "Color102";
                    }
                    //设置使用说明
                    description = baseInfo.getDescription();

                    //时间范围
                    DateInfo dateInfo = new DateInfo();
                    dateInfo.setType(baseInfo.getDate_info().getType());
                    dateInfo.setBegin_timestamp(baseInfo.getDate_info().getBegin_timestamp());
                    dateInfo.setEnd_timestamp(baseInfo.getDate_info().getEnd_timestamp());
                    dateInfo.setFixed_term(baseInfo.getDate_info().getFixed_term());
                    dateInfo.setFixed_begin_term(baseInfo.getDate_info().getFixed_begin_term());
                    // Only a time-range card gets a begin date. Seconds are turned into
                    // milliseconds, for example 1700000000 gives new Date(1700000000000L).
                    if ("DATE_TYPE_FIX_TIME_RANGE".equals(dateInfo.getType())) {
                        beginTimestam = new Date(dateInfo.getBegin_timestamp() * 1000L);
                    } else {
                        beginTimestam = null;
                    }

                    // The end date is set whenever WeChat supplied one, for either date type.
                    if (dateInfo.getEnd_timestamp() != null) {
                        endTimestamp = new Date(dateInfo.getEnd_timestamp() * 1000L);
                    } else {
                        endTimestamp = null;
                    }

                    String dateInfoString = JSON.toJSONString(dateInfo);
                    //卡券商家服务
                    List<String> businessServices = advancedInfo.getBusiness_service();
                    String businessService = JSON.toJSONString(businessServices);

                    // WeChat's booleans are stored inverted as bytes: true as 0, false as 1. This
                    // matches getBaseInfo and getAdvancedInfo, which send value 0 as true. A
                    // missing boolean leaves canShare or canGiveFriend null, while the discount
                    // flag keeps its NO default.
                    if (advancedInfo.getUse_condition() != null && advancedInfo.getUse_condition().getCan_use_with_other_discount() != null) {
                        canUseWithOtherDiscount = Card.CanUseWithOtherDiscount.getCanUseWithOtherDiscount(advancedInfo.getUse_condition().getCan_use_with_other_discount() ? (byte) 0 : (byte) 1);
                    }

                    if (baseInfo.getCan_share() != null) {
                        canShare = Card.CanShare.getCanShare(baseInfo.getCan_share() ? (byte) 0 : (byte) 1);
                    }

                    if (baseInfo.getCan_give_friend() != null) {
                        canGiveFriend = Card.CanGiveFriend.getCanGiveFriend(baseInfo.getCan_give_friend() ? (byte) 0 : (byte) 1);
                    }

                    // A deleted status maps to DELETED, and verify-ok and dispatch map to PUT. Any
                    // other status leaves status null.
                    if ("CARD_STATUS_DELETE".equals(baseInfo.getStatus())) {
                        status = Card.Status.DELETED;
                    } else if ("CARD_STATUS_VERIFY_OK".equals(baseInfo.getStatus()) || "CARD_STATUS_DISPATCH".equals(baseInfo.getStatus())) {
                        status = Card.Status.PUT;
                    }

                    // An existing local card is found by its WeChat card id, through a Card built
                    // from that id alone.
                    Card infoCode = cardRepository.infoByCardNumber(new Card(cardId));
                    if (infoCode != null) {
                        // An existing card gets a new QR link only when its link is null or empty
                        // and its local quantity is not 0. Otherwise cardUrl stays null and is
                        // passed that way into the rebuilt card.
                        if ("".equals(infoCode.getQrcodeUrl()) || infoCode.getQrcodeUrl() == null) {
                            if (infoCode.getQuantity() != 0) {
                                cardUrl = this.createQrcodeUrl(token,cardId);
                            }
                        }
                        // The card is rebuilt in full from WeChat data, with stock and total taken
                        // from the sku. The local id is copied over so that the update overwrites
                        // the matched row.
                        Card cardInit = new Card(dealDetail, gift, defaultDetail, description, dateInfoString, timeLimitString,
                                businessService, new MerchantId(merchantId),
                                codeType, leastCost, reduceCost,
                                discount, baseInfo.getSku().getTotal_quantity(),
                                baseInfo.getSku().getQuantity(), baseInfo.getGet_limit(), baseInfo.getLogo_url(),
                                baseInfo.getCode_type(), baseInfo.getBrand_name(), baseInfo.getTitle(), color,
                                baseInfo.getNotice(), beginTimestam,
                                endTimestamp, baseInfo.getService_phone(),
                                canUseWithOtherDiscount, canShare, canGiveFriend, status, baseInfo.getCustom_url(),
                                baseInfo.getCustom_url_sub_title(), baseInfo.getCustom_url_name(), cardId, cardUrl,publicNameId);
                        cardInit.setId(infoCode.getId());
                        cardRepository.update(cardInit);
                    } else {
                        // A card not known locally always gets a QR request. It is then saved as a
                        // new row under this merchant and public account name.
                        cardUrl = this.createQrcodeUrl(token,cardId);
                        publicNameId = wxPublicUserInfo.getUserName();
                        Card cardInit = new Card(dealDetail, gift, defaultDetail, description, dateInfoString, timeLimitString,
                                businessService, new MerchantId(merchantId),
                                codeType, leastCost, reduceCost,
                                discount, baseInfo.getSku().getTotal_quantity(),
                                baseInfo.getSku().getQuantity(), baseInfo.getGet_limit(), baseInfo.getLogo_url(),
                                baseInfo.getCode_type(), baseInfo.getBrand_name(), baseInfo.getTitle(), color,
                                baseInfo.getNotice(), beginTimestam,
                                endTimestamp, baseInfo.getService_phone(),
                                canUseWithOtherDiscount, canShare, canGiveFriend, status, baseInfo.getCustom_url(),
                                baseInfo.getCustom_url_sub_title(), baseInfo.getCustom_url_name(), cardId, cardUrl,publicNameId);
                        cardRepository.save(cardInit);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 根据本地卡券的有效期信息更新卡券开始和结束时间
     * @param wxPublicUserInfo
     */
    private void checkBeginTimAndEndTime(WxPublicUserInfo wxPublicUserInfo,Long merchantId) throws ParseException {
        // The query service lists every local card for this merchant and public account name.
        CardAllCardListCondition cardAllCardListCondition = new CardAllCardListCondition();
        cardAllCardListCondition.setMerchantId(merchantId);
        cardAllCardListCondition.setPublicNameId(wxPublicUserInfo.getUserName());
        List<CardListDTO> cardListDTOS = cardQuery.allCardList(cardAllCardListCondition);
        for (CardListDTO cardListDTO : cardListDTOS) {

            Date beginTimestam = null;
            Date endTimestamp = null;
            JSONObject codeInfojson = JSONObject.fromObject(cardListDTO.getDateInfo());
            String type = codeInfojson.getString("type");
            // A time-range card yields both dates from its stored seconds. A fixed-term card
            // yields only an end date, and only when end_timestamp is present. Any other type
            // yields neither.
            if (type != null && "DATE_TYPE_FIX_TIME_RANGE".equals(type)) {
                String beginTime = codeInfojson.getString("begin_timestamp");
                beginTimestam = new Date(Long.parseLong(beginTime) * 1000L);
                String endTim = codeInfojson.getString("end_timestamp");
                endTimestamp = new Date(Long.parseLong(endTim) * 1000L);
            } else if (type != null && "DATE_TYPE_FIX_TERM".equals(type)) {
                String endTim =  String.valueOf(codeInfojson.get("end_timestamp") == null ? "" : codeInfojson.get("end_timestamp"));
                if (endTim != null && !"".equals(endTim)) {
                    endTimestamp = new Date(Long.parseLong(endTim) * 1000L);
                }
            }
            // Cards without an end date are left alone. For the rest, a Card holding only the two
            // dates and the card's id is passed to update; begin is null for fixed-term cards.
            if (endTimestamp != null) {
                Card card = new Card(beginTimestam,endTimestamp);
                card.setId(new CardId(cardListDTO.getDiscountCardId()));
                cardRepository.update(card);
            }

        }
    }

    /**
     * 根据卡Id创建二维码，并返回二维码url
     * @param cardId
     * @return
     * @throws Exception
     */
    private String createQrcodeUrl(String token, String cardId) throws Exception {

        // Builds a QR_CARD request for one WeChat card id and posts it to qrcode/create. On errmsg
        // ok it returns the url field. Any other reply is only logged, and an empty string is
        // returned and stored by callers as the card's link.
        CodesQrcode codeQrcode = new CodesQrcode();
        codeQrcode.setAction_name("QR_CARD");
        ActionInfo actionInfo = new ActionInfo();

        String qrcodeUrl = "";
        CardQrcode card = new CardQrcode();
        card.setCard_id(cardId);
        actionInfo.setCard(card);
        codeQrcode.setAction_info(actionInfo);
        String json = JSON.toJSONString(codeQrcode);

        String result = HttpService.sendPost(qrcodeHttpUrl + token, json);

        JSONObject resultJson = JSONObject.fromObject(result);
        String checkCard = resultJson.getString("errmsg");
        if (checkCard != null && "ok".equals(checkCard)) {
            qrcodeUrl = resultJson.getString("url");
        } else {
            log.info("卡券url生成失败(错误)：" + checkCard);
        }
        return qrcodeUrl;
    }

    /**
     * 向微信后台投放卡券
     * @param card
     * @param token
     * @throws Exception
     */
    private String putCard(Card card, String token,Long merchantId) throws Exception {
        // The card's code type value picks card_type and the type wrapper. Each wrapper holds base
        // info and advanced info built from the same card, and everything is wrapped in one Code
        // object posted to card/create. The raw reply body is returned, and callers check errmsg
        // themselves.
        Code code = new Code();
        com.brivitra.domain.market.card.model.createCard.Card createCard = new com.brivitra.domain.market.card.model.createCard.Card();
        //优惠券
        if (card.getCodeType().value == 1) {

            // Each type first requires its own field: default detail for general coupons, gift
            // text, discount, least and reduce cost for cash, and deal detail for groupons. A
            // missing one throws before any request is sent.
            createCard.setCard_type("GENERAL_COUPON");
            if (card.getDefaultDetail() == null || "".equals(card.getDefaultDetail())) {
                throw new CardOtherException("优惠详情不能为空");
            }
            GeneralCoupon generalCoupon = new GeneralCoupon();
            generalCoupon.setDefault_detail(card.getDefaultDetail());
            generalCoupon.setBase_info(getBaseInfo(card));
            generalCoupon.setAdvanced_info(getAdvancedInfo(card));
            createCard.setGeneral_coupon(generalCoupon);
            code.setCard(createCard);
            //礼品券
        } else if (card.getCodeType().value == 2) {
            if (card.getGift() == null || "".equals(card.getGift())) {
                throw new CardOtherException("兑换内容不能为空");
            }
            createCard.setCard_type("GIFT");
            Gift gift = new Gift();
            gift.setGift(card.getGift());
            gift.setBase_info(getBaseInfo(card));
            gift.setAdvanced_info(getAdvancedInfo(card));
            createCard.setGift(gift);
            code.setCard(createCard);
            //折扣券
        } else if (card.getCodeType().value == 3) {

            createCard.setCard_type("DISCOUNT");
            if (card.getDiscount() == null || "".equals(card.getDiscount())) {
                throw new CardOtherException("打折额度不能为空");
            }
            Discount discount = new Discount();
            discount.setDiscount(card.getDiscount());

            BaseInfo baseInfo = getBaseInfo(card);
            // Discount cards, and cash cards below, also get a centre button titled with the
            // use-now text and linked to the merchant entry page. The other three types do not get
            // it.
            setCustomizeUseNowEntry(baseInfo,merchantId);
            discount.setBase_info(baseInfo);
            discount.setAdvanced_info(getAdvancedInfo(card));

            createCard.setDiscount(discount);
            code.setCard(createCard);
            //代金券
        } else if (card.getCodeType().value == 4) {
            createCard.setCard_type("CASH");
            if (card.getLeastCost() == null || "".equals(card.getLeastCost())) {
                throw new CardOtherException("起用金额不能为空,如无起用门槛则填0");
            }
            if (card.getReduceCost() == null || "".equals(card.getReduceCost())) {
                throw new CardOtherException("减免金额不能为空");
            }
            Cash cash = new Cash();
            cash.setLeast_cost(card.getLeastCost());
            cash.setReduce_cost(card.getReduceCost());

            BaseInfo baseInfo = getBaseInfo(card);
            setCustomizeUseNowEntry(baseInfo,merchantId);
            cash.setBase_info(baseInfo);
            cash.setAdvanced_info(getAdvancedInfo(card));

            createCard.setCash(cash);
            code.setCard(createCard);
            //团购券
        } else if (card.getCodeType().value == 5) {
            createCard.setCard_type("GROUPON");
            if (card.getDealDetail() == null || "".equals(card.getDealDetail())) {
                throw new CardOtherException("团购详情为空");
            }
            Groupon groupon = new Groupon();
            groupon.setDeal_detail(card.getDealDetail());
            groupon.setBase_info(getBaseInfo(card));
            groupon.setAdvanced_info(getAdvancedInfo(card));
            createCard.setGroupon(groupon);
            code.setCard(createCard);
        } else {
            throw new CardTypeException();
        }

        String json = JSON.toJSONString(code);
        return HttpService.sendPost(addCardUrl + token, json);
    }

    /**
     * 设置卡券自定义立即使用入口
     * @param baseInfo
     * @param merchantId
     */
    private void setCustomizeUseNowEntry(BaseInfo baseInfo, Long merchantId) {
        // This mutates the given base info. For example, merchant id 42 yields the merchant domain
        // followed by /api/card/consumer/entry?merchantId=42.
        baseInfo.setCenter_title("立即使用");
        baseInfo.setCenter_url(merchantDomain +"/api/card/consumer/entry?merchantId=" + merchantId);
    }
    /**
     * 根据卡数据获取创建卡基本信息
     * @param card
     * @return
     * @throws Exception
     */
    private BaseInfo getBaseInfo(Card card) throws Exception {

        BaseInfo baseInfo = new BaseInfo();
        baseInfo.setLogo_url(card.getLogoUrl());
        baseInfo.setBrand_name(card.getBrandName());
        baseInfo.setCode_type(card.getBaseCodeType());
        baseInfo.setTitle(card.getTitle());
        baseInfo.setNotice(card.getNotice());
        baseInfo.setColor(card.getColor());
        baseInfo.setService_phone(card.getServicePhone());
        baseInfo.setDescription(card.getDescription());
        // A null receive limit is filled in on the card itself through initGetLimit, so the card
        // passed in is changed as a side effect.
        if (card.getGetLimit() == null) {
            card.initGetLimit();
        }
        baseInfo.setGet_limit(card.getGetLimit());
        // A stored flag value of 0 means yes and is sent as true; any other value is sent as
        // false.
        baseInfo.setCan_share(card.getCanShare().value == 0 ? true : false);
        baseInfo.setCan_give_friend(card.getCanGiveFriend().value == 0 ? true : false);

        // For a time-range card, the stored begin and end dates are turned into whole seconds and
        // checked for order. A negative day count from DateUtils.daysBetween throws
        // CardTimeException.
        JSONObject codeInfojson = JSONObject.fromObject(card.getDateInfo());
        String type = codeInfojson.getString("type");
        if (type != null && "DATE_TYPE_FIX_TIME_RANGE".equals(type)) {
            checkTime(dataTurnUnix(card.getBeginTimestamp()),dataTurnUnix(card.getEndTimestamp()));
        }

        // The stored date info JSON is sent to WeChat unchanged.
        DateInfo dateInfo = JSON.parseObject(card.getDateInfo(), DateInfo.class);

        baseInfo.setDate_info(dateInfo);
        Sku sku = new Sku();
        // Stock must be between 0 and 100000000 inclusive. For example, 0 passes, while 100000001
        // or null throws. Both quantity and total_quantity are sent as the card's current
        // quantity.
        if (card.getQuantity() == null || card.getQuantity() < 0 || card.getQuantity() > 100000000) {
            throw new CardOtherException("库存必须大于等于0并且小于等于100000000");
        }
        sku.setQuantity(card.getQuantity());
        sku.setTotal_quantity(card.getQuantity());
        baseInfo.setSku(sku);
        baseInfo.setCustom_url(card.getCustomUrl());
        baseInfo.setCustom_url_name(card.getCustomUrlName());
        baseInfo.setCustom_url_sub_title(card.getCustomUrlSubTitle());
        return baseInfo;
    }

    /**
     * 根据卡数据修改卡券信息
     * @param editCardCommand
     * @return
     * @throws Exception
     */
    private BaseUpdateInfo getBaseUpdateInfo(EditCardCommand editCardCommand) throws Exception {

        BaseUpdateInfo baseInfo = new BaseUpdateInfo();
        baseInfo.setLogo_url(editCardCommand.getLogoUrl());
        baseInfo.setCode_type(editCardCommand.getBaseCodeType());
        baseInfo.setNotice(editCardCommand.getNotice());
        baseInfo.setColor(editCardCommand.getColor());
        baseInfo.setService_phone(editCardCommand.getServicePhone());
        baseInfo.setDescription(editCardCommand.getDescription());
        // A null receive limit defaults to 1 and is written back into the command.
        if (editCardCommand.getGetLimit() == null) {
            editCardCommand.setGetLimit(1);
        }
        baseInfo.setGet_limit(editCardCommand.getGetLimit());
        // The share and give-friend values are unboxed and compared to 0: 0 is sent as true and
        // anything else as false.
        baseInfo.setCan_share(editCardCommand.getCanShare() == 0 ? true : false);
        baseInfo.setCan_give_friend(editCardCommand.getCanGiveFriend() == 0 ? true : false);

        // The order check runs only when both timestamps are present, and it receives them divided
        // by 1000. The date info below uses the undivided values.
        if (editCardCommand.getBeginTimestamp()!= null && editCardCommand.getEndTimestamp()!=null){
            checkTime(editCardCommand.getBeginTimestamp()/1000,editCardCommand.getEndTimestamp()/1000);
        }

        // The three-argument getDateInfo builds date info without fixed terms, so an update
        // carries no fixed_term or fixed_begin_term.
        DateInfo dateInfo = getDateInfo(editCardCommand.getDateType(),editCardCommand.getBeginTimestamp(),editCardCommand.getEndTimestamp());
        baseInfo.setDate_info(dateInfo);

        baseInfo.setCustom_url(editCardCommand.getCustomUrl());
        baseInfo.setCustom_url_name(editCardCommand.getCustomUrlName());
        baseInfo.setCustom_url_sub_title(editCardCommand.getCustomUrlSubTitle());
        return baseInfo;
    }



    /**
     * 根据卡数据获取创建卡高级信息
     * @param card
     * @return
     */
    private AdvancedInfo getAdvancedInfo(Card card) {
        AdvancedInfo advancedInfo = new AdvancedInfo();

        UseCondition useCondition = new UseCondition();
        // A flag value of 0 for use with other discounts is sent as true.
        useCondition.setCan_use_with_other_discount(card.getCanUseWithOtherDiscount().value == 0 ? true : false);
        advancedInfo.setUse_condition(useCondition);

        // The stored business service JSON array string becomes the list sent to WeChat.
        List<String> businessService = net.sf.json.JSONArray.fromObject(card.getBusinessService());
        advancedInfo.setBusiness_service(businessService);

        List<TimeLimit> timeLimits = new ArrayList<>();

        // A null or empty time limit string sends an empty list. Otherwise json-lib turns the
        // stored JSON array into TimeLimit beans.
        if (card.getTimeLimit() != null && !"".equals(card.getTimeLimit())) {
            net.sf.json.JSONArray array = net.sf.json.JSONArray.fromObject(card.getTimeLimit());
            timeLimits = net.sf.json.JSONArray.toList(array, new TimeLimit(), new JsonConfig());
        }

        advancedInfo.setTime_limit(timeLimits);
        return advancedInfo;
    }

    /**
     * 卡券形态类初始化
     * @param createCardCommand
     * @return
     */
    private Card initCard(CreateCardCommand createCardCommand, Card.Status status, WxPublicUserInfo wxPublicUserInfo,Long merchantId) throws Exception {

        // Time limits and date info are built and checked first, so invalid times throw before the
        // card is created.
        List<TimeLimit> timeLimits = getTimeLimits(createCardCommand.getTimeInfoLists());
        DateInfo dateInfo = getDateInfo(createCardCommand.getDateType(), createCardCommand.getBeginTimestamp(), createCardCommand.getEndTimestamp(), createCardCommand.getFixedTerm(), createCardCommand.getFixedBeginTerm());
        List<String> businessService = new ArrayList<>();

        // A comma-separated business service string is split into list items, for example "a,b"
        // gives ["a","b"]. A null or empty string gives an empty list, stored as [].
        if (createCardCommand.getBusinessService() != null && !"".equals(createCardCommand.getBusinessService())) {
            String[] str = createCardCommand.getBusinessService().split(",");
            Collections.addAll(businessService, str);
        }

        // Date info, time limits and business services are stored as JSON strings. Begin and end
        // seconds also become Date fields through getDate, and the public account name ties the
        // card to its account.
        return new Card(createCardCommand.getDealDetail(), createCardCommand.getGift(), createCardCommand.getDefaultDetail(),
                createCardCommand.getDescription(), JSON.toJSONString(dateInfo), JSON.toJSONString(timeLimits), JSON.toJSONString(businessService),
                new MerchantId(merchantId),
                Card.CodeType.getType(createCardCommand.getCodeType()), createCardCommand.getLeastCost(), createCardCommand.getReduceCost(),
                createCardCommand.getDiscount(), createCardCommand.getQuantity(), createCardCommand.getGetLimit(), createCardCommand.getLogoUrl(),
                createCardCommand.getBaseCodeType(), createCardCommand.getBrandName(), createCardCommand.getTitle(), createCardCommand.getColor(),
                createCardCommand.getNotice(), getDate(createCardCommand.getBeginTimestamp()),
                getDate(createCardCommand.getEndTimestamp()), createCardCommand.getServicePhone(),
                Card.CanUseWithOtherDiscount.getCanUseWithOtherDiscount(createCardCommand.getCanUseWithOtherDiscount()), Card.CanShare.getCanShare(createCardCommand.getCanShare()),
                Card.CanGiveFriend.getCanGiveFriend(createCardCommand.getCanGiveFriend()), status, createCardCommand.getCustomUrl(), createCardCommand.getCustomUrlSubTitle(),
                createCardCommand.getCustomUrlName(),wxPublicUserInfo.getUserName());
    }

    /**
     * Converts Unix seconds to a Date, widening to long before multiplying so large values do not
     * overflow int. Null stays null.
     */
    private Date getDate(Integer time) {

        return time != null ? new Date(time * 1000L) : null;

    }

    /**
     * 拿到time有效类数据
     * @param dateType
     * @param beginTimestamp
     * @param endTimestamp
     * @param fixedTerm
     * @param fixedBeginTerm
     * @return
     * @throws Exception
     */
    private DateInfo getDateInfo(String dateType, Integer beginTimestamp, Integer endTimestamp, Integer fixedTerm, Integer fixedBeginTerm) throws Exception {
        // Builds date info for the create and edit paths from command values in Unix seconds, with
        // checks that depend on the date type.
        DateInfo dateInfo = new DateInfo();
        dateInfo.setType(dateType);

        // The order check runs before the type checks. A reversed begin and end pair therefore
        // throws CardTimeException even for a fixed-term card whose terms are missing.
        checkTime(beginTimestamp,endTimestamp);

        // A time range needs both ends. A fixed term needs both terms, with a begin term of at
        // least 0 and a term of at least 1: begin 0 with term 30 passes, while term 0 throws. Any
        // other date type, including null, throws.
        if (dateType != null && "DATE_TYPE_FIX_TIME_RANGE".equals(dateType)) {
            if (endTimestamp == null || "".equals(endTimestamp)) {
                throw new CardOtherException("结束时间不能为空");
            }
            if (beginTimestamp == null || "".equals(beginTimestamp)) {
                throw new CardOtherException("开始时间不能为空");
            }
        } else if (dateType != null && "DATE_TYPE_FIX_TERM".equals(dateType)) {
            if (fixedBeginTerm== null || "".equals(fixedBeginTerm) || fixedTerm== null || "".equals(fixedTerm)) {
                throw new CardOtherException("有效/生效时间不能为空");
            }
            if (fixedBeginTerm<0) {
                throw new CardOtherException("自领取后多少天开始生效，领取后当天生效填写0");
            }
            if (fixedTerm <= 0) {
                throw new CardOtherException("自领取后多少天内有效，不支持填写0");
            }
        } else {
            throw new CardOtherException("有效时间状态错误");
        }
        // Fixed terms and the begin time are copied whatever the type. A range card may therefore
        // carry null terms, and a fixed-term card may carry a begin time if one was given.
        dateInfo.setFixed_begin_term(fixedBeginTerm);
        dateInfo.setFixed_term(fixedTerm);
        SimpleDateFormat simpleDateFormatEnt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateInfo.setBegin_timestamp(beginTimestamp);
        // The end moves to 23:59:59 of its calendar day in the JVM's default time zone. The
        // seconds are formatted as a date, that time of day is appended, and the result is parsed
        // back to seconds, so an end at 08:15 on some day becomes 23:59:59 that same day.
        if (endTimestamp != null && !"".equals(endTimestamp)) {
            String timeEnd = simpleDateFormatEnt.format(endTimestamp * 1000L) + " 23:59:59";
            dateInfo.setEnd_timestamp((int)(simpleDateFormat.parse(timeEnd).getTime() / 1000L));
        }
        return dateInfo;
    }

    /**
     * 拿到time有效性，用于修改卡券时的有效期
     * @param dateType
     * @param beginTimestamp
     * @param endTimestamp
     * @return
     * @throws Exception
     */
    private DateInfo getDateInfo(String dateType, Integer beginTimestamp, Integer endTimestamp) throws Exception {
        // Works like the five-argument version without fixed terms. A fixed-term type passes with
        // no term checks, and no term values are set.
        DateInfo dateInfo = new DateInfo();
        dateInfo.setType(dateType);

        checkTime(beginTimestamp,endTimestamp);

        if (dateType != null && "DATE_TYPE_FIX_TIME_RANGE".equals(dateType)) {
            if (endTimestamp == null || "".equals(endTimestamp)) {
                throw new CardOtherException("结束时间不能为空");
            }
            if (beginTimestamp == null || "".equals(beginTimestamp)) {
                throw new CardOtherException("开始时间不能为空");
            }
        } else if (dateType != null && "DATE_TYPE_FIX_TERM".equals(dateType)) {
        } else {
            throw new CardOtherException("有效时间状态错误");
        }
        SimpleDateFormat simpleDateFormatEnt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateInfo.setBegin_timestamp(beginTimestamp);
        if (endTimestamp != null && !"".equals(endTimestamp)) {
            String timeEnd = simpleDateFormatEnt.format(endTimestamp * 1000L) + " 23:59:59";
            dateInfo.setEnd_timestamp((int)(simpleDateFormat.parse(timeEnd).getTime() / 1000L));
        }
        return dateInfo;
    }


    /**
     * 拿到time限制
     * @param lists
     * @return
     * @throws Exception
     */
    private List<TimeLimit> getTimeLimits(List<CreateCardCommand.TimeInfoList> lists) throws Exception {
        // Each entry's HH:mm strings are parsed and split into hour and minute. For example, 09:30
        // gives 9 and 30 once the zero-padded %tH and %tM output is read back as integers. A null
        // start or end leaves that pair unset, and a null list gives an empty list.
        List<TimeLimit> timeLimits = new ArrayList<>();
        SimpleDateFormat hour = new SimpleDateFormat("HH:mm");
        if (lists != null) {
            for (CreateCardCommand.TimeInfoList dateInfoList : lists) {
                TimeLimit timeLimit = new TimeLimit();
                if (dateInfoList.getEndTime() != null) {
                    // A ParseException from a time not in colon form propagates and stops card
                    // creation.
                    timeLimit.setEnd_hour(Integer.valueOf(String.format("%tH", hour.parse(dateInfoList.getEndTime()))));
                    timeLimit.setEnd_minute(Integer.valueOf(String.format("%tM", hour.parse(dateInfoList.getEndTime()))));
                }
                if (dateInfoList.getStartTime() != null) {
                    timeLimit.setBegin_hour(Integer.valueOf(String.format("%tH", hour.parse(dateInfoList.getStartTime()))));
                    timeLimit.setBegin_minute(Integer.valueOf(String.format("%tM", hour.parse(dateInfoList.getStartTime()))));
                }

                timeLimit.setType(dateInfoList.getTimeType());

                timeLimits.add(timeLimit);
            }
        }
        return timeLimits;
    }

    /**
     * 判断时间是否合理
     * @param beginTimestamp
     * @param endTimestamp
     * @return
     */
    private Integer checkTime(Integer beginTimestamp,Integer endTimestamp){
        // Returns the day count from DateUtils.daysBetween for the two second values, or null when
        // either is missing. A negative count throws CardTimeException. Every caller shown ignores
        // the returned count and relies only on the exception.
        if (beginTimestamp != null && endTimestamp != null) {
            Date start = new Date(beginTimestamp * 1000l);
            Date end = new Date(endTimestamp * 1000l);
            int time = DateUtils.daysBetween(start, end);
            if (time < 0) {
                throw new CardTimeException();
            }
            return time;
        }
        return null;
    }

    /**
     * Formats the date to whole seconds and parses it back, which drops milliseconds, then returns
     * Unix seconds. toIntExact throws ArithmeticException if the value exceeds int range.
     */
    private Integer dataTurnUnix(Date date) throws Exception {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long time = simpleDateFormat.parse(simpleDateFormat.format(date)).getTime() / 1000;
        return  Math.toIntExact(time);
    }

}
