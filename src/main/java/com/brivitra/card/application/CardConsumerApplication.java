/*
 * Drives redemption of WeChat card coupons for a merchant. cardCustomeizeReady loads the
 * merchant's public-account config, trades the page's OAuth code for the customer's openid, then
 * fetches the card's detail with the merchant access token and puts the offer fields into the
 * view. verifyCard refuses a code that the query result marks as not consumable and returns the
 * card's JSON node, which calcRealPayAmount reads to price the order. cardConsumer passes the
 * redemption itself to the domain service. The class holds no state of its own beyond its injected
 * services.
 */
package com.brivitra.card.application;

import com.brivitra.card.application.command.CardConsumerCommand;
import com.brivitra.card.application.command.CardCustomeizeReadyCommand;
import com.brivinia.partner.platform.service.exception.BaseException;
import com.brivitra.commons.wx.auth.WXAuthApiUtils;
import com.brivitra.commons.wx.auth.model.WebpageAccessTokenResp;
import com.brivitra.commons.wx.card.WxCardUtils;
import com.brivitra.commons.wx.card.model.QueryCodeResp;
import com.brivitra.domain.market.card.model.CardOfferCalc;
import com.brivitra.domain.market.card.service.CardDomainService;
import com.brivitra.domain.market.card.service.model.UseCard;
import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.domain.member.service.MemberRedisDomainService;
import com.brivitra.payment.application.PublicConfigApplication;
import com.brivitra.payment.application.command.PublicConfigCommand;
import com.brivitra.payment.application.result.PublicConfigResult;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.ModelAndView;

@Service
public class CardConsumerApplication {

    @Autowired
    private MemberRedisDomainService memberRedisDomainService;

    @Autowired
    private ObjectMapper objectMapper;


    @Autowired
    private CardDomainService cardDomainService;

    @Autowired
    private PublicConfigApplication publicConfigApplication;
    /**
     * 初始化消费所需信息，给前端返回openid,卡卷类型，优惠信息
     */
    public void cardCustomeizeReady(CardCustomeizeReadyCommand command, ModelAndView modelAndView){
        //封装公众号配置参数
        PublicConfigCommand pcc = new PublicConfigCommand(new MerchantId(command.getMerchantId()),PayEntry.WXPAY);
        // The app id and secret in this result are what the OAuth code exchange below is made
        // with.
        PublicConfigResult pcr = publicConfigApplication.publicConfig(pcc);
        //获取token
        WebpageAccessTokenResp tokenResp = WXAuthApiUtils.userAccesstokenForPublicNumber(pcr.getAppId(),pcr.getSecret(),command.getCode());
        // A blank openid means the customer could not be identified, so preparation stops with an
        // error before any card lookup.
        if (StringUtils.isBlank(tokenResp.getOpenid())) {
            throw new BaseException("","获取客户openid失败");
        }
        modelAndView.addObject("openid",tokenResp.getOpenid());
        //获取商户token
        String accessToken = memberRedisDomainService.getMerchantAccessToken(command.getMerchantId());
        //用card_id获取卡卷详情信息
        String cardDetail = WxCardUtils.getCardDetail(accessToken, command.getCardId());
        JsonNode jsonNode = null;
        //校验是否成功
        try {
            // Offer fields reach the view only when the WeChat response reports errcode 0. A blank
            // or failed response leaves just the openid in the model and raises no error.
            if(StringUtils.isNotBlank(cardDetail) && "0".equals((jsonNode = objectMapper.readTree(cardDetail)).get("errcode").asText())){
                JsonNode cardNode = jsonNode.get("card");
                String cardType = cardNode.get("card_type").asText();
                JsonNode baseinfoNode = null;
                //封装优惠信息，给前端返回页面展示
                modelAndView.addObject("cardType",cardType);
                // Each supported type keeps its offer values and its base_info under a node named
                // after the type in lower case, for example a CASH card under card.cash.
                switch (cardType) {
                    case "DISCOUNT":
                        JsonNode discountNode = cardNode.get("discount");
                        baseinfoNode = discountNode.get("base_info");
                        int discount = discountNode.get("discount").asInt();
                        modelAndView.addObject("discount",discount);
                        break;
                    case "CASH":
                        JsonNode cashNode = cardNode.get("cash");
                        baseinfoNode = cashNode.get("base_info");
                        int leastCost = cashNode.get("least_cost").asInt();
                        int reduceCost = cashNode.get("reduce_cost").asInt();
                        modelAndView.addObject("leastCost",leastCost);
                        modelAndView.addObject("reduceCost",reduceCost);
                        break;
                    default:
                        // Any other type stops here, so baseinfoNode is always set by the time the
                        // brand and title are read.
                        throw new BaseException("","不支持此卡券类型");
                }
                modelAndView.addObject("merchantName" ,baseinfoNode.get("brand_name").asText());
                modelAndView.addObject("cardTitle",baseinfoNode.get("title").asText());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the command's properties onto a UseCard by matching property names, so only fields
     * named the same on both types reach the domain service's useCode.
     */
    public void cardConsumer(CardConsumerCommand command){
        UseCard useCard = new UseCard();
        BeanUtils.copyProperties(command,useCard);
        cardDomainService.useCode(useCard);
    }

    /**
     * 验证卡卷是否可使用
     * @param code
     * @param queryCodeResp
     * @param merchantId
     * @return
     */
    public JsonNode verifyCard(String code,QueryCodeResp queryCodeResp, Long merchantId){
        //获取商户token
        String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId);
        // The consumable check uses the query result alone. The card detail is fetched only after
        // the check passes, and the error text carries the user card status.
        if (!queryCodeResp.getCan_consume()) {
            throw new BaseException("","卡券不可核销,卡券状态:"+ queryCodeResp.getUser_card_status());
        }
        //获取卡详情
        String cardDetail = WxCardUtils.getCardDetail(accessToken, queryCodeResp.getCard().getCard_id());
        try {
            // Only the card node is returned, which is the shape calcRealPayAmount reads:
            // card_type plus a discount or cash child.
            return objectMapper.readTree(cardDetail).get("card");
        } catch (IOException e) {
            e.printStackTrace();
            // A parse failure is rethrown as a BaseException carrying the parser's message, so
            // this path never returns a null node.
            throw new BaseException("",e.getMessage());
        }
    }

    /**
     * 根据卡卷规则计算实付
     * @param cardNode
     * @return
     */
    public BigDecimal calcRealPayAmount(JsonNode cardNode,Integer totalFee){
        BigDecimal needRealPayAmount = null;
        String cardType = cardNode.get("card_type").asText();
        // The order total and the card's offer values go to CardOfferCalc, with 0 for fields that
        // do not apply; for example, a DISCOUNT card sends leastCost and reduceCost as 0.
        switch (cardType) {
            case "DISCOUNT":
                JsonNode discountNode = cardNode.get("discount");
                int discount = discountNode.get("discount").asInt();
                CardOfferCalc calc = new CardOfferCalc(cardType,totalFee,discount,0,0);
                needRealPayAmount = calc.calc();
                break;
            case "CASH":
                JsonNode cashNode = cardNode.get("cash");
                int leastCost = cashNode.get("least_cost").asInt();
                int reduceCost = cashNode.get("reduce_cost").asInt();
                CardOfferCalc calcCash = new CardOfferCalc(cardType,totalFee,0,leastCost,reduceCost);
                needRealPayAmount = calcCash.calc();
                break;
            default:
                throw new BaseException("","不支持此卡券类型");
        }
        // A computed amount of zero is rejected as well as a negative one, so a coupon can never
        // make an order free.
        if (needRealPayAmount.compareTo(BigDecimal.ZERO) <= 0) {
            throw new BaseException("","订单支付金额不得小于0");
        }
        return needRealPayAmount;
    }

}
