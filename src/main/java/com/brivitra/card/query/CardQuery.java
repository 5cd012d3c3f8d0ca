/*
 * Answers merchant card queries: it resolves a merchant user to a merchant record, builds signed
 * parameters for card pages, checks card codes and turns stored card rows into display objects.
 * Many public methods first call merchantUserIdInfo, which throws when the merchant record is
 * absent or its state is "0", and then use that merchant id for mapper queries. The two signing
 * methods put the values in lexical order, join them and pass the result through SHAUtil.SHAOne.
 * The list methods count first and fetch rows only when the count is positive. The class holds no
 * mutable state beyond its injected mappers and configured URL strings.
 */
package com.brivitra.card.query;

import com.alibaba.fastjson.JSON;
import com.brivitra.card.dal.mapper.CardDalMapper;
import com.brivitra.card.query.condition.CardAllCardListCondition;
import com.brivitra.card.query.condition.CardListCondition;
import com.brivitra.card.query.condition.CardShelvesCondition;
import com.brivitra.card.query.condition.CardStatisticalCondition;
import com.brivitra.card.query.condition.CardUseInfoCondition;
import com.brivitra.card.query.condition.CheckCardCondition;
import com.brivitra.card.query.condition.ConfigCondition;
import com.brivitra.card.query.condition.PublicReceiveCardCondition;
import com.brivitra.card.query.condition.UseCardListCondition;
import com.brivitra.card.query.dto.CardInfoDTO;
import com.brivitra.card.query.dto.CardListDTO;
import com.brivitra.card.query.dto.CardShelvesDTO;
import com.brivitra.card.query.dto.CardShelvesListDTO;
import com.brivitra.card.query.dto.CardShowInfoDTO;
import com.brivitra.card.query.dto.CardSignInfoDTO;
import com.brivitra.card.query.dto.CardStatisticalInfoDTO;
import com.brivitra.card.query.dto.CardUseInfoDTO;
import com.brivitra.card.query.dto.ConfigCardDTO;
import com.brivitra.card.query.dto.MerchantUserInfoDTO;
import com.brivitra.card.query.dto.PublicReceiveCardDTO;
import com.brivitra.card.query.dto.UseCardListDTO;
import com.brivitra.domain.market.card.model.createCard.TimeLimit;
import com.brivitra.domain.market.card.model.exception.CardDataException;
import com.brivitra.domain.market.card.model.exception.CardIdNoExitException;
import com.brivitra.domain.market.card.model.exception.CardParameterException;
import com.brivitra.domain.market.card.model.exception.CardShelvesNoException;
import com.brivitra.domain.market.card.model.exception.CardTimeException;
import com.brivitra.domain.market.card.model.exception.CardUseException;
import com.brivitra.domain.market.card.model.exception.WXPublicStatusNoException;
import com.brivitra.partner.platform.common.basic.PagingResult;
import com.brivitra.partner.platform.dao.InDiscountCardMapper;
import com.brivitra.partner.platform.dao.InDiscountCardShelvesMapper;
import com.brivitra.partner.platform.model.InDiscountCardShelves;
import com.brivitra.partner.platform.model.InDiscountCardShelvesExample;
import com.brivitra.partner.platform.model.InDiscountCardWithBLOBs;
import com.brivitra.partner.platform.model.InProductAudit;
import com.brivinia.merchant.common.HttpService;
import com.brivinia.merchant.common.RandomDigital;
import com.brivinia.merchant.common.SHAUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CardQuery {

    private static final Logger log = LoggerFactory.getLogger(CardQuery.class);

    /**
     * Custom data access for merchant lookup, card lists and their counts, card info by number or
     * code, redemption lists, audit checks, shelves and statistics.
     */
    @Autowired
    private CardDalMapper cardDalMapper;

    /**
     * Primary-key lookups of stored card rows, used by showInfo and ShelvesList.
     */
    @Autowired
    private InDiscountCardMapper inDiscountCardMapper;

    /**
     * Used only by checkShelves to find shelves rows for a merchant.
     */
    @Autowired
    private InDiscountCardShelvesMapper inDiscountCardShelvesMapper;

    /**
     * Ends with "access_token=" so cardUseInfo can append the merchant's token directly; only the
     * host part has a default if the property is unset.
     */
    @Value("${wx.api.url:https://api.weixin.qq.com}/card/code/get?access_token=")
    private String searchCodeUrl;

    @Value("${wx.cardURL}")
    private String cardURL;

    /**
     * Prefix that ShelvesList joins with the merchant id to form the preview URL.
     */
    @Value("${wx.card.shelvesUrl}")
    private String shelvesUrl;


    /**
     * 根据用户id查询商户id和权鉴码
     * @param merchangUserId
     * @return
     */
    public MerchantUserInfoDTO merchantUserIdInfo(Long merchangUserId){

        // The merchant user id is passed straight to the mapper, so a missing id reaches the query
        // as null.
        MerchantUserInfoDTO merchantUserInfoDTO = cardDalMapper.merchantUserIdInfo(merchangUserId);
        // A missing record and a record whose state is "0" both fail with the same exception.
        // Callers that go on to use the merchant id can therefore rely on a record being present.
        if(merchantUserInfoDTO == null  || merchantUserInfoDTO.getState().equals("0") ){
            throw new WXPublicStatusNoException();
        }

        return merchantUserInfoDTO;
    }

    /**
     * 根据优惠券ID查询优惠券相关信息
     * @param discountCardId
     * @return
     */
    public CardSignInfoDTO cardSignInfo(Long discountCardId){
        // A null id is rejected before any query is made. A valid id with no matching row returns
        // null from the mapper as is.
        if(discountCardId == null){
            throw new CardIdNoExitException();
        }
        return cardDalMapper.cardSignInfo(discountCardId);
    }

    /**
     * H5页面展示微信卡券签名
     * @param publicReceiveCardCondition
     * @return
     */
    public PublicReceiveCardDTO publicReceiveCard(PublicReceiveCardCondition publicReceiveCardCondition){
        // The timestamp is in whole seconds. The same timestamp and nonce are used both for
        // signing and in the returned JSON, so they must not be regenerated after signing.
        PublicReceiveCardDTO publicReceiveCardDTO = new PublicReceiveCardDTO();
        //生成时间戳
        publicReceiveCardDTO.setTimestamp(String.valueOf(System.currentTimeMillis()/1000));
        //随机串
        publicReceiveCardDTO.setNonce_str(RandomDigital.randomNumber(30));
        //获取微信卡券号并赋值
        publicReceiveCardDTO.setCardId(publicReceiveCardCondition.getDiscountNumber());
        //装载排序条件
        ArrayList<String> list = new ArrayList<String>();
        // All four signed values must be non-null, because Collections.sort compares them and
        // would throw NullPointerException on a null.
        list.add(publicReceiveCardCondition.getApiTicket());
        list.add(publicReceiveCardDTO.getNonce_str());
        list.add(publicReceiveCardDTO.getTimestamp());
        list.add(publicReceiveCardDTO.getCardId());
        //排序
        Collections.sort(list);
        //字典排序
        String signature = "";
        // The sorted values are joined with no separator. For example, "t9", "42" and "17" sort to
        // "17", "42", "t9" and join to "1742t9", which SHAOne then digests.
        for (int i = 0; i < list.size(); i++) {
            signature+= list.get(i);
        }
        //生成签名并赋值
        String sign = SHAUtil.SHAOne(signature);
        publicReceiveCardDTO.setSignature(sign);
        //添加卡券Json串赋值
        String json = "{\"timestamp\":\"" + publicReceiveCardDTO.getTimestamp() + "\",\"nonce_str\":\"" + publicReceiveCardDTO.getNonce_str() + "\",\"signature\":\"" + publicReceiveCardDTO.getSignature() + "\"}";
        publicReceiveCardDTO.setAddCardJson(JSONObject.fromObject(json).toString());
        if(publicReceiveCardDTO == null){
            throw new CardParameterException();
        }
        return publicReceiveCardDTO;
    }


    /**
     * 加密页面调用的config
     * @param configCondition
     * @return
     */
    public ConfigCardDTO config(ConfigCondition configCondition) throws Exception{
        // Every field that is to be signed must be set before the reflection pass below reads it
        // back.
        ConfigCardDTO configCard = new ConfigCardDTO();
        //商户公众号appid
        configCard.setAppid(configCondition.getAppid());
        //生成时间戳
        configCard.setTimestamp(String.valueOf(System.currentTimeMillis()/1000));
        //随机串
        configCard.setNoncestr(RandomDigital.randomNumber(29));
        //url并赋值
        configCard.setUrl(configCondition.getUrl());
        //微信jsapi_ticket
        configCard.setJsapi_ticket(configCondition.getJsapiTicket());
        // The TreeMap orders the keys by name, which gives the sorted key order that the joined
        // string below relies on.
        Map<String, String> confirm = new TreeMap<String, String>();
        // Every declared field of ConfigCardDTO with a non-null String or Integer value is signed,
        // except signature and appid. Adding such a field to ConfigCardDTO therefore changes the
        // signed string. Values of any other type are skipped.
        Field[] fields = ConfigCardDTO.class.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            Object value = field.get(configCard);

            if (value != null) {
                if (!field.getName().equals("signature") && !field.getName().equals("appid")) {
                    if (value instanceof String) {
                        confirm.put(field.getName(), (String) value);
                    } else if (value instanceof Integer) {
                        confirm.put(field.getName(), String.valueOf(value));
                    }
                }
            }
        }

        // This builds "name=value" pairs joined by "&" in key order, for example
        // "jsapi_ticket=T&noncestr=N&timestamp=S&url=U". The raw values are used with no URL
        // encoding.
        StringBuilder signatureString = new StringBuilder();
        for (Map.Entry<String, String> entry : confirm.entrySet()) {
            signatureString.append(entry.getKey());
            signatureString.append("=");
            signatureString.append(entry.getValue());
            signatureString.append("&");
        }
        // This drops the trailing "&". An empty map leaves an empty string, and that empty string
        // is what gets signed.
        if (signatureString.length() > 0) {
            signatureString.deleteCharAt(signatureString.length() - 1);
        }
        log.info("排序：" + signatureString);
        //签名算法
        String sign = SHAUtil.SHAOne(signatureString.toString());
        log.info("签名：" + sign);
        //sign并赋值
        configCard.setSignature(sign);

        if(configCard == null){
            throw new CardParameterException();
        }
        return configCard;
    }

    /**
     * 根据商户ID 卡券属性名查询卡券列表
     *
     * @param cardListCondition
     * @return
     */
    public PagingResult<CardListDTO> cardList(CardListCondition cardListCondition){
        // This throws before any count is run if the merchant user is missing or inactive.
        MerchantUserInfoDTO merchantUserInfoDTO =this. merchantUserIdInfo(cardListCondition.getMerchantUserId());
        PagingResult<CardListDTO> pagingResult = new PagingResult<>();
        // The count and list queries take the same condition, merchant id and public account id,
        // so the total matches the filter used for the page.
        int totalCount = cardDalMapper.
                CardListCount(cardListCondition,merchantUserInfoDTO.getMerchantId(),merchantUserInfoDTO.getWXpublicPrimevalId());
        if (totalCount > 0) {
            pagingResult.setTotal(totalCount);
            List<CardListDTO> cardListDTOS = cardDalMapper.
                    CardList(cardListCondition,merchantUserInfoDTO.getMerchantId(),merchantUserInfoDTO.getWXpublicPrimevalId());
            pagingResult.setItems(cardListDTOS);
        }else{
            List<CardListDTO> cardListDTOS = new ArrayList<>();
            pagingResult.setItems(cardListDTOS);
        }

        return pagingResult;
    }

    /**
     * 根据商户ID 微信卡券CODE获取卡券具体信息
     *
     * @param cardUseInfoCondition
     * @return
     */
    public CardUseInfoDTO cardUseInfo(CardUseInfoCondition cardUseInfoCondition) throws Exception {

        // The merchant record supplies the authorizer access token appended to the lookup URL.
        MerchantUserInfoDTO merchantUserInfoDTO =this. merchantUserIdInfo(cardUseInfoCondition.getMerchantUserId());
        //调用普通码核销接口
        String token = merchantUserInfoDTO.getAuthorizerAccessToken();
        // The request body is concatenated by hand, so the code is sent as given, with no JSON
        // escaping.
        String str = "{\"code\" : \"" + cardUseInfoCondition.getCode() + "\"}";

        String result = HttpService.sendPost(searchCodeUrl + token, str);
        JSONObject jsonObject = JSONObject.fromObject(result);
        String checkCard = jsonObject.getString("errmsg");
        CardUseInfoDTO cardUseInfo = new CardUseInfoDTO();
        CardInfoDTO cardInfoDTO = new CardInfoDTO();
        // The "ok" branch trusts the remote answer for dates, consumability and status, and then
        // loads the card's descriptive fields locally by the returned card_id.
        if (checkCard != null && "ok".equals(checkCard)) {
            //(3):优惠券根据核对返回是否存在相应的优惠券
            String card = jsonObject.getString("card");
            JSONObject cardJson = JSONObject.fromObject(card);
            //(4):优惠券根据核对返回开始时间、结束时间
            String beginTime = cardJson.getString("begin_time");
            if (beginTime != null && !"".equals(beginTime)){
                // Remote times are in seconds and are multiplied by 1000 for Date. For example,
                // "86400" becomes 86400000 ms and is then formatted as yyyy-MM-dd in the default
                // time zone.
                Long begin = Long.parseLong(beginTime) * 1000;
                String beginDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(begin));
                cardUseInfo.setBeginTime(beginDate);
            }
            String endTime = cardJson.getString("end_time");
            if (endTime != null && !"".equals(endTime)) {
                Long end = Long.parseLong(endTime) * 1000;
                String endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(end));
                cardUseInfo.setEndTime(endDate);
            }
            String canConsume = jsonObject.getString("can_consume");
            // The mapping is inverted: a remote "true" is stored as 0, and any other value,
            // including absent, is stored as 1.
            cardUseInfo.setCanConsume("true".equals(canConsume) ? (byte)0: (byte)1);
            String userCardStatus = jsonObject.getString("user_card_status");
            cardUseInfo.setUserCardStatus(userCardStatus);
            String cardNumber = cardJson.getString("card_id");
            // The discount number shown is the code that was queried, not the card_id used for the
            // lookup below.
            cardUseInfo.setDiscountNumber(cardUseInfoCondition.getCode());
            //(5):优惠券根据核对返回卡券有的属性
            cardInfoDTO = cardDalMapper.cardInfo(merchantUserInfoDTO.getMerchantId(), cardNumber,null);
            if(cardInfoDTO == null){
                throw new CardUseException();
            }
        }  else {
            // With no errmsg at all, the method fails here. Any non-"ok" message instead falls
            // through to a lookup of the code in local data.
            if(checkCard == null || "ok".equals(checkCard)){
                //(7):优惠券根据核对返回卡券有的属性
                log.info("请核对卡券编号或同步列表数据后操作(错误)：" + checkCard);
                throw new CardUseException();
            }
            //(8):优惠券根据核对返回卡券内部属性
            cardInfoDTO = cardDalMapper.cardInfoByCard(merchantUserInfoDTO.getMerchantId(), cardUseInfoCondition.getCode());
            if(cardInfoDTO == null){
                throw new CardUseException();
            }

            //(9):优惠券根据核对返回外部码
            cardUseInfo.setNote(cardInfoDTO.getNote());
            cardUseInfo.setUserCardStatus(cardInfoDTO.getUserCardStatus());
            cardUseInfo.setDiscountNumber(cardInfoDTO.getDiscountNumber());
            // Codes found only locally are always marked with 1, the same value the remote branch
            // uses for anything other than "true".
            cardUseInfo.setCanConsume((byte)1);
            cardUseInfo.setCancelTime(cardInfoDTO.getCancelTime());
        }



        //(6):优惠券根据核对返回卡券有的属性
        cardUseInfo.setTitle(cardInfoDTO.getTitle());
        cardUseInfo.setLogoUrl(cardInfoDTO.getLogoUrl());
        cardUseInfo.setCodeType(cardInfoDTO.getCodeType());
        cardUseInfo.setCanUseWithOtherDiscount(cardInfoDTO.getCanUseWithOtherDiscount());
        // The code type picks the one type-specific value to copy. Type 1 copies defaultDetail, 2
        // gift, 3 discount, 4 both least and reduce cost, and 5 dealDetail. Any other type throws
        // CardDataException.
        if (cardInfoDTO.getCodeType().equals((byte)1)){
            cardUseInfo.setDefaultDetail(cardInfoDTO.getDefaultDetail());
        }else if(cardInfoDTO.getCodeType().equals((byte)2)){
            cardUseInfo.setGift(cardInfoDTO.getGift());
        }else if(cardInfoDTO.getCodeType().equals((byte)3)){
            cardUseInfo.setDiscount(cardInfoDTO.getDiscount());
        }else if(cardInfoDTO.getCodeType().equals((byte)4)){
            cardUseInfo.setLeastCost(cardInfoDTO.getLeastCost());
            cardUseInfo.setReduceCost(cardInfoDTO.getReduceCost());
        } else if(cardInfoDTO.getCodeType().equals((byte)5)){
            cardUseInfo.setDealDetail(cardInfoDTO.getDealDetail());
        }else{
            log.info("卡券信息有误,请联系管理员(错误)：" + checkCard);
            throw new CardDataException();
        }

        cardUseInfo.setDescription(cardInfoDTO.getDescription());
        // The time limit is a JSON array parsed into TimeLimit objects. When it is null or empty,
        // timeInfoLists is never set on the DTO.
        String timeInfo = cardInfoDTO.getTimeLimit();
        List<CardUseInfoDTO.TimeInfoList> timeInfoLists = new ArrayList<>();
        if(timeInfo != null  && !"".equals(timeInfo)) {

            List<TimeLimit> timeLimits = JSON.parseArray(timeInfo, TimeLimit.class);
            for (TimeLimit timeLimit : timeLimits) {
                CardUseInfoDTO.TimeInfoList timeInfoList = new CardUseInfoDTO.TimeInfoList();

                timeInfoList.setTimeType(timeLimit.getType());

                // A start or end time is produced only when both its hour and minute are present.
                // For example, hour 9 and minute 5 give "09:05"; an entry missing one of them
                // keeps only its type.
                if(timeLimit.getBegin_hour() != null && timeLimit.getBegin_minute() != null){
                    timeInfoList.setStartTime(timeFormatting(timeLimit.getBegin_hour())+":"+ timeFormatting(timeLimit.getBegin_minute()));
                }
                if(timeLimit.getEnd_hour() != null && timeLimit.getEnd_minute() != null){
                    timeInfoList.setEndTime(timeFormatting(timeLimit.getEnd_hour())+":"+ timeFormatting(timeLimit.getEnd_minute()));
                }


                timeInfoLists.add(timeInfoList);
            }
            cardUseInfo.setTimeInfoLists(timeInfoLists);
        }
        return cardUseInfo;
    }

    /**
     * 时间格式化方法
     *
     * */

    private String timeFormatting(Integer time) {
        // Values below 10 get a leading "0", so 7 becomes "07" and 12 stays "12"; a negative value
        // such as -3 becomes "0-3". The parameter must be non-null, because the comparison unboxes
        // it, and both callers check for null first.
        String timeString = "";
        if (time < 10) {
            timeString = "0" + time;
        } else {
            timeString = "" + time;
        }
        return timeString;
    }

    /**
     * 优惠券信息展示
     *
     * */

    public CardShowInfoDTO showInfo(Long codeId){
        // A null id and a missing row fail with different exceptions, so callers can tell a bad
        // request from absent data.
        if(codeId == null){
            throw new CardIdNoExitException();
        }
        InDiscountCardWithBLOBs inDiscountCardWithBLOBs = inDiscountCardMapper.selectByPrimaryKey(codeId);
        if(inDiscountCardWithBLOBs == null){
            throw new CardDataException();
        }
        CardShowInfoDTO cardShowInfoDTO = new CardShowInfoDTO();
        //Code 类型
        cardShowInfoDTO.setCodeType(inDiscountCardWithBLOBs.getCodeType());

        // Unlike cardUseInfo, an unknown code type is not rejected here. Only codeType is set, and
        // no type-specific field is copied.
        if (inDiscountCardWithBLOBs.getCodeType().equals((byte)1)){
            cardShowInfoDTO.setDefaultDetail(inDiscountCardWithBLOBs.getDefaultDetail());
        }else if(inDiscountCardWithBLOBs.getCodeType().equals((byte)2)){
            cardShowInfoDTO.setGift(inDiscountCardWithBLOBs.getGift());
        }else if(inDiscountCardWithBLOBs.getCodeType().equals((byte)3)){
            cardShowInfoDTO.setDiscount(inDiscountCardWithBLOBs.getDiscount());
        }else if(inDiscountCardWithBLOBs.getCodeType().equals((byte)4)){
            cardShowInfoDTO.setLeastCost(inDiscountCardWithBLOBs.getLeastCost());
            cardShowInfoDTO.setReduceCost(inDiscountCardWithBLOBs.getReduceCost());
        }else if(inDiscountCardWithBLOBs.getCodeType().equals((byte)5)){
            cardShowInfoDTO.setDealDetail(inDiscountCardWithBLOBs.getDealDetail());
        }

        //初始库存数
        cardShowInfoDTO.setQuantity(inDiscountCardWithBLOBs.getQuantity());
        //领取相同优惠券的上限
        cardShowInfoDTO.setGetLimit(inDiscountCardWithBLOBs.getGetLimit());
        //商户logo
        cardShowInfoDTO.setLogoUrl(inDiscountCardWithBLOBs.getLogoUrl());
        //Code展示类型的基本属性
        cardShowInfoDTO.setBaseCodeType(inDiscountCardWithBLOBs.getBaseCodeType());
        //商户名
        cardShowInfoDTO.setBrandName(inDiscountCardWithBLOBs.getBrandName());
        //优惠券名称
        cardShowInfoDTO.setTitle(inDiscountCardWithBLOBs.getTitle());
        //券颜色
        cardShowInfoDTO.setColor(inDiscountCardWithBLOBs.getColor());
        //使用提醒
        cardShowInfoDTO.setNotice(inDiscountCardWithBLOBs.getNotice());
        //使用说明
        cardShowInfoDTO.setDescription(inDiscountCardWithBLOBs.getDescription());

        //有效期类型
        JSONObject codeInfojson = JSONObject.fromObject(inDiscountCardWithBLOBs.getDateInfo());
        // The date info JSON decides which validity fields are filled. A fixed range reads its
        // begin and end timestamps, and a fixed term reads the term, the begin offset and an
        // optional end. Any other type, including absent, throws CardTimeException.
        String type = codeInfojson.getString("type");
        cardShowInfoDTO.setDateType(type);
        if (type != null && ("DATE_TYPE_FIX_TIME_RANGE").equals(type)) {
            //开始时间
            String beginTimestamp = codeInfojson.getString("begin_timestamp");
            // The timestamps are parsed with Integer.valueOf, so a non-numeric or out-of-range
            // value throws NumberFormatException.
            cardShowInfoDTO.setBeginTimestamp(Integer.valueOf(beginTimestamp));
            //结束时间
            String endTimestamp = codeInfojson.getString("end_timestamp");
            cardShowInfoDTO.setEndTimestamp(Integer.valueOf(endTimestamp));
        }else if (type != null && "DATE_TYPE_FIX_TERM".equals(type)) {

            //领取后几天有效
            String fixedTerm = codeInfojson.getString("fixed_term");
            cardShowInfoDTO.setFixedTerm(Integer.valueOf(fixedTerm));
            //领取后当天几点生效
            String fixedBeginTerm = codeInfojson.getString("fixed_begin_term");
            cardShowInfoDTO.setFixedBeginTerm(Integer.valueOf(fixedBeginTerm));
            //结束时间
            String endTimestamp = String.valueOf(codeInfojson.get("end_timestamp") == null ? "" : codeInfojson.get("end_timestamp"));
            if (endTimestamp != null && !"".equals(endTimestamp)) {
                cardShowInfoDTO.setEndTimestamp(Integer.valueOf(endTimestamp));
            }
        }else{

            throw new CardTimeException();

        }

        // This is the same time-limit conversion as in cardUseInfo, and it likewise leaves the
        // list unset when there is no data.
        String timeInfo = inDiscountCardWithBLOBs.getTimeLimit();
        List<CardShowInfoDTO.TimeInfoList> timeInfoLists = new ArrayList<>();
        if(timeInfo != null  && !"".equals(timeInfo)) {

            List<TimeLimit> timeLimits = JSON.parseArray(timeInfo, TimeLimit.class);
            for (TimeLimit timeLimit : timeLimits) {
                CardShowInfoDTO.TimeInfoList timeInfoList = new CardShowInfoDTO.TimeInfoList();
                if(timeLimit.getBegin_hour() != null && timeLimit.getBegin_minute() != null){
                    timeInfoList.setStartTime(timeFormatting(timeLimit.getBegin_hour())+":"+ timeFormatting(timeLimit.getBegin_minute()));
                }
                if(timeLimit.getEnd_hour() != null && timeLimit.getEnd_minute() != null){
                    timeInfoList.setEndTime(timeFormatting(timeLimit.getEnd_hour())+":"+ timeFormatting(timeLimit.getEnd_minute()));
                }

                timeInfoList.setTimeType(timeLimit.getType());
                timeInfoLists.add(timeInfoList);
            }
            cardShowInfoDTO.setTimeInfoLists(timeInfoLists);
        }

        //不可用时段string删除  字符
        String businessService = inDiscountCardWithBLOBs.getBusinessService();
        // The stored JSON string array is joined with commas. For example, ["A","B"] gives "A,B",
        // a single entry gives "A", and an empty array gives "".
        List<String> businessServices = JSON.parseArray(businessService, String.class);
        String business = "";
        for(int i=0; i< businessServices.size(); i++){
            business +=  businessServices.get(i);
            if(i < businessServices.size() -1){
                business +=  ",";
            }
        }
       //不可用时段
        cardShowInfoDTO.setBusinessService(business);
        //是否可以和其他优惠共享
        cardShowInfoDTO.setCanUseWithOtherDiscount(inDiscountCardWithBLOBs.getCanUseWithOtherDiscount());
        //卡券具有的属性1
        //是否可以分享
        cardShowInfoDTO.setCanShare(inDiscountCardWithBLOBs.getCanShare());
        //是否可以推荐朋友
        cardShowInfoDTO.setCanGiveFriend(inDiscountCardWithBLOBs.getCanGiveFriend());

        //商户电话
        cardShowInfoDTO.setServicePhone(inDiscountCardWithBLOBs.getServicePhone());
        //自定义链接
        cardShowInfoDTO.setCustomUrl(inDiscountCardWithBLOBs.getCustomUrl());
        //自定义链接提示
        cardShowInfoDTO.setCustomUrlSubTitle(inDiscountCardWithBLOBs.getCustomUrlSubTitle());
        //自定义链接名称
        cardShowInfoDTO.setCustomUrlName(inDiscountCardWithBLOBs.getCustomUrlName());


        return cardShowInfoDTO;
    }

    /**
     * 核销列表
     *
     * @param useCardListCondition
     */
    public PagingResult<UseCardListDTO> useCardList(UseCardListCondition useCardListCondition){
        // The two null arguments leave those mapper filters unspecified; the count and the list
        // share the same arguments so the total matches the items.
        MerchantUserInfoDTO merchantUserInfoDTO =this. merchantUserIdInfo(useCardListCondition.getMerchantUserId());
        PagingResult<UseCardListDTO> pagingResult = new PagingResult<>();
        int totalCount = cardDalMapper.useCardListCount(merchantUserInfoDTO.getMerchantId(),null,null,useCardListCondition,merchantUserInfoDTO.getWXpublicPrimevalId());
        if(totalCount > 0){

            pagingResult.setTotal(totalCount);
            List<UseCardListDTO> useCardListDTOS = cardDalMapper.useCardList(merchantUserInfoDTO.getMerchantId(),null,null,useCardListCondition,merchantUserInfoDTO.getWXpublicPrimevalId());
            pagingResult.setItems(useCardListDTOS);
        }else{
            // An empty result yields empty items and leaves the total unset, as in cardList.
            List<UseCardListDTO> useCardListDTOS = new ArrayList<>();
            pagingResult.setItems(useCardListDTOS);
        }

        return pagingResult;
    }

    /**
     * 审核后是否可以上架卡券
     *
     * @param checkCardCondition
     */
    public Integer check(CheckCardCondition checkCardCondition){
        // This is called only to check the merchant and get its id, which scopes the audit lookup
        // to this merchant's product.
        MerchantUserInfoDTO merchantUserInfoDTO =this. merchantUserIdInfo(checkCardCondition.getMerchantUserId());

        InProductAudit inProductAudit = cardDalMapper.checkProductAudit(merchantUserInfoDTO.getMerchantId(),checkCardCondition.getProductId());
        // The result is 0 only when an audit record exists with status 3. It is 1 when there is no
        // record or the status is anything else.
        if(inProductAudit != null && inProductAudit.getStatus().equals((byte) 3)){
            return 0;
        }
        return 1;
    }

    /**
     *  获取商户卡券货架
     *
     * @param cardShelvesCondition
     */
    public CardShelvesDTO ShelvesList(CardShelvesCondition cardShelvesCondition) {
        // At least one identifier is required. When both are given, merchantUserId takes
        // precedence and is checked through merchantUserIdInfo, while a bare merchantId is used as
        // given.
        if(cardShelvesCondition == null || (cardShelvesCondition.getMerchantId() == null && cardShelvesCondition.getMerchantUserId() == null)){
            throw new CardParameterException();
        }
        Long merchantId = null;
        if(cardShelvesCondition.getMerchantUserId() != null){
            MerchantUserInfoDTO merchantUserInfoDTO =this. merchantUserIdInfo(cardShelvesCondition.getMerchantUserId());
            merchantId = merchantUserInfoDTO.getMerchantId();
        }else{
            merchantId = cardShelvesCondition.getMerchantId();
        }
        // The shelves row stores its card ids as one comma-separated string.
        CardShelvesDTO cardShelves = cardDalMapper.shelvesInfo(merchantId);

        String cardId = "";
        List<CardShelvesListDTO> cardShelvesLists = new ArrayList<>();
        if(cardShelves != null){
            cardId = cardShelves.getDiscountCardId();
            if(cardId != null && !"".equals(cardId)){
                // Each id is parsed with Long.valueOf and fetched by primary key one at a time.
                // For example, "12,34" leads to two lookups, and an entry with spaces or letters
                // throws NumberFormatException.
                String[] str =  cardId.split(",");
                for (int i= 0; i< str.length; i++){
                    CardShelvesListDTO cardShelvesList = new CardShelvesListDTO();
                    InDiscountCardWithBLOBs inDiscountCardWithBLOBs = inDiscountCardMapper.selectByPrimaryKey(Long.valueOf(str[i]));
                    // This result replaces the object created just above, and the id is set
                    // afterwards because transformShelvesList does not copy it.
                    cardShelvesList = transformShelvesList(inDiscountCardWithBLOBs);
                    //卡券ID
                    cardShelvesList.setId(Long.valueOf(str[i]));
                    cardShelvesLists.add(cardShelvesList);
                }
            }
            cardShelves.setCardShelvesList(cardShelvesLists);
        }else{
            // With no shelves row, an empty DTO is returned and its card list stays unset, but the
            // preview URL below is still filled.
            cardShelves = new CardShelvesDTO();
        }
        cardShelves.setPreviewUrl(shelvesUrl + merchantId);
        return cardShelves;
    }

    /**
     *  获取商户所有卡券
     *
     * @param merchantUserId
     */
    public List<CardShelvesListDTO> cardAllByMerchantId(Long merchantUserId) {

        // An invalid merchant user throws here; otherwise every card the mapper returns for the
        // merchant is converted.
        MerchantUserInfoDTO merchantUserInfoDTO =this. merchantUserIdInfo(merchantUserId);
        List<InDiscountCardWithBLOBs> inDiscountCardWithBLOBs = cardDalMapper.cardAllByMerchantId(merchantUserInfoDTO.getMerchantId());
        List<CardShelvesListDTO> cardShelvesListDTOS = new ArrayList<>();
        for(InDiscountCardWithBLOBs inDiscountCardWithBLOB : inDiscountCardWithBLOBs){
            CardShelvesListDTO cardShelvesList = new CardShelvesListDTO();
            cardShelvesList = transformShelvesList(inDiscountCardWithBLOB);
            //卡券ID
            cardShelvesList.setId(inDiscountCardWithBLOB.getId());
            cardShelvesListDTOS.add(cardShelvesList);
        }
        return cardShelvesListDTOS;
    }

    /**
     * Shared by ShelvesList and cardAllByMerchantId. It copies the title, code type, type-specific
     * value and validity fields, but never the id. It differs from showInfo in one way: an unknown
     * code type or date type is silently left unset rather than thrown. The row must be non-null,
     * because its fields are read straight away.
     */
    private CardShelvesListDTO transformShelvesList(InDiscountCardWithBLOBs inDiscountCardWithBLOBs){
        CardShelvesListDTO cardShelvesList = new CardShelvesListDTO();
        cardShelvesList.setTitle(inDiscountCardWithBLOBs.getTitle());
        if(inDiscountCardWithBLOBs.getCodeType().equals((byte) 1)){
            //默认值
            cardShelvesList.setDefaultDetail(inDiscountCardWithBLOBs.getDefaultDetail());
        }else if(inDiscountCardWithBLOBs.getCodeType().equals((byte) 2)){
            //礼品券
            cardShelvesList.setGift(inDiscountCardWithBLOBs.getGift());
        }else if(inDiscountCardWithBLOBs.getCodeType().equals((byte) 3)){
            //折扣券
            cardShelvesList.setDiscount(inDiscountCardWithBLOBs.getDiscount());
        }else if(inDiscountCardWithBLOBs.getCodeType().equals((byte) 4)){
            //代金券
            cardShelvesList.setReduceCost(inDiscountCardWithBLOBs.getReduceCost());
            cardShelvesList.setLeastCost(inDiscountCardWithBLOBs.getLeastCost());
        }else if(inDiscountCardWithBLOBs.getCodeType().equals((byte) 5)){
            //群组券
            cardShelvesList.setDealDetail(inDiscountCardWithBLOBs.getDealDetail());
        }

        //Code 类型
        cardShelvesList.setCodeType(inDiscountCardWithBLOBs.getCodeType());
        //有效期类型

        JSONObject codeInfojson = JSONObject.fromObject(inDiscountCardWithBLOBs.getDateInfo());
        String type = codeInfojson.getString("type");
        cardShelvesList.setDateType(type);
        if (type != null && ("DATE_TYPE_FIX_TIME_RANGE").equals(type)) {
            //开始时间
            String beginTimestamp = codeInfojson.getString("begin_timestamp");
            cardShelvesList.setBeginTimestamp(Integer.valueOf(beginTimestamp));
            //结束时间
            String endTimestamp = codeInfojson.getString("end_timestamp");
            cardShelvesList.setEndTimestamp(Integer.valueOf(endTimestamp));
        }else if (type != null && "DATE_TYPE_FIX_TERM".equals(type)) {

            //领取后当天几点生效
            String fixedBeginTerm = codeInfojson.getString("fixed_begin_term");
            cardShelvesList.setFixedBeginTerm(Integer.valueOf(fixedBeginTerm));
            //领取后几天有效
            String fixedTerm = codeInfojson.getString("fixed_term");
            cardShelvesList.setFixedTerm(Integer.valueOf(fixedTerm));
            //结束时间
            String endTimestamp = String.valueOf(codeInfojson.get("end_timestamp") == null ? "" : codeInfojson.get("end_timestamp"));
            if (endTimestamp != null && !"".equals(endTimestamp)) {
                cardShelvesList.setEndTimestamp(Integer.valueOf(endTimestamp));
            }
        }
        return cardShelvesList;
    }


    /**
     * 微信卡券数据统计
     *
     * @param cardStatisticalCondition
     */
    public CardStatisticalInfoDTO cardStatistical(CardStatisticalCondition cardStatisticalCondition) {
        MerchantUserInfoDTO merchantUserInfoDTO =this. merchantUserIdInfo(cardStatisticalCondition.getMerchantUserId());
        // The requested time is passed straight through as the statistics key.
        CardStatisticalInfoDTO cardStatisticalInfoDTO = cardDalMapper.selectCardStatistical(merchantUserInfoDTO.getMerchantId(), cardStatisticalCondition.getTime());
        // A missing statistics row becomes an empty DTO, so the caller always receives an object
        // that carries the requested time.
        cardStatisticalInfoDTO = cardStatisticalInfoDTO == null ? new CardStatisticalInfoDTO() : cardStatisticalInfoDTO;
        cardStatisticalInfoDTO.setStatisticalTime(cardStatisticalCondition.getTime());
        return cardStatisticalInfoDTO;
    }

    /**
     * 卡券货架是否存在
     * */
    public void checkShelves(Long merchantUserId){
        MerchantUserInfoDTO merchantUserInfoDTO =this. merchantUserIdInfo(merchantUserId);
        InDiscountCardShelvesExample inDiscountCardShelvesExample = new InDiscountCardShelvesExample();
        // Shelves are matched only by merchant id; any non-empty result counts as present.
        inDiscountCardShelvesExample.createCriteria().andMerchantIdEqualTo(merchantUserInfoDTO.getMerchantId());
        List<InDiscountCardShelves> inDiscountCardShelves = inDiscountCardShelvesMapper.selectByExample(inDiscountCardShelvesExample);
        if(inDiscountCardShelves != null && inDiscountCardShelves.size() != 0){
            return;
        }
        // Reached only when no shelves row exists. Because this method returns nothing, callers
        // use it as a guard that either passes or throws.
        throw new CardShelvesNoException();

    }

    /**
     * 获取所有卡券信息(合成码用途）
     * */
    public List<CardListDTO> allCardList(CardAllCardListCondition cardAllCardListCondition){

        // No merchant-user check is made here; merchant id and public name id go straight to the
        // mapper, and its list is returned unchanged.
        return cardDalMapper.allCardList(cardAllCardListCondition.getMerchantId(), cardAllCardListCondition.getPublicNameId());
    }
}
