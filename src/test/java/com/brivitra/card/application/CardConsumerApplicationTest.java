/*
 * Integration tests for CardConsumerApplication. account() gives every test a fresh merchant with
 * a public-account row and a public config row. wxCard posts card JSON to the STUB server's
 * /card/create under the merchant's token, and stub() fetches OAuth or card codes from STUB
 * endpoints. The tests then drive cardCustomeizeReady, cardConsumer, verifyCard and
 * calcRealPayAmount, and check the view model, in_discount_card_use rows, returned JSON and
 * exception messages. The token field is shared by wxCard and the account row, so reassigning it
 * mid-test makes later cards belong to a different account.
 */
package com.brivitra.card.application;

import com.alibaba.fastjson.JSON;
import com.brivinia.merchant.common.HttpService;
import com.brivinia.partner.platform.service.exception.BaseException;
import com.brivitra.IntegrationTest;
import com.brivitra.card.application.command.CardConsumerCommand;
import com.brivitra.card.application.command.CardCustomeizeReadyCommand;
import com.brivitra.commons.wx.card.model.QueryCodeResp;
import com.brivitra.domain.market.card.model.exception.CardOtherException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.ModelAndView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CardConsumerApplicationTest extends IntegrationTest {

    @Autowired
    private CardConsumerApplication cardConsumerApplication;

    /**
     * Merchant id returned by insert in account(); each test gets a new one, so rows from other
     * tests never match its queries.
     */
    private long merchantId;

    /**
     * Stored as the account's authorizer_access_token and sent by wxCard as access_token, which
     * ties created cards to this account; cardConsumer reassigns it to create a card under a token
     * no account row holds.
     */
    private String token;

    @BeforeEach
    void account() {
        // The merchant row must come first because its id keys both following rows and the token.
        merchantId = insert("insert into in_merchant (name) values ('card consumer')");
        token = "consumer" + merchantId;
        // user_name "gh_" plus the id and state '1' describe this merchant's public account for
        // the code under test.
        insert("insert into in_wx_public_user_info (merchant_id, authorizer_access_token, user_name, state) values (?, ?, ?, '1')",
                merchantId, token, "gh_" + merchantId);
        // app_id "wx" plus the merchant id is the appid the tests pass to the STUB's oauth2
        // authorize endpoint, so the OAuth codes they get match this merchant's config.
        insert("insert into in_public_config (merchant_id, pay_entry, app_id, secret) values (?, 'WXPAY', ?, 'secret')", merchantId, "wx" + merchantId);
    }

    /**
     * Creates a card of the type at WeChat and gives its card_id.
     */
    private String wxCard(String type, String fields) {
        // The card body nests its details under the lower-cased type, e.g. type "CASH" with fields
        // "\"least_cost\":1000,\"reduce_cost\":200" gives
        // {"card":{"card_type":"CASH","cash":{"base_info":{"brand_name":"brand","title":"CASH
        // card"},"least_cost":1000,"reduce_cost":200}}}; brand_name and title resurface as
        // merchantName and cardTitle in the view model.
        String card = "{\"card\":{\"card_type\":\"" + type + "\",\"" + type.toLowerCase() + "\":{\"base_info\":{\"brand_name\":\"brand\","
                + "\"title\":\"" + type + " card\"}," + fields + "}}}";
        return JSON.parseObject(HttpService.sendPost(STUB.url() + "/card/create?access_token=" + token, card)).getString("card_id");
    }

    /**
     * Posts an empty body to a STUB path and returns the "code" field of the JSON reply; used both
     * for OAuth codes and for codes issued for a card.
     */
    private String stub(String path) {
        return JSON.parseObject(HttpService.sendPost(STUB.url() + path, "")).getString("code");
    }

    /**
     * Builds a ready command for the current merchantId, so it only makes sense after account()
     * has run.
     */
    private CardCustomeizeReadyCommand ready(String cardId, String code) {
        CardCustomeizeReadyCommand command = new CardCustomeizeReadyCommand();
        command.setMerchantId(merchantId);
        command.setCardId(cardId);
        command.setCode(code);
        return command;
    }

    @Test
    void cardCustomeizeReady() {
        // A fresh ModelAndView per call, because the model accumulates entries and the equality
        // checks would otherwise see the previous card's keys.
        ModelAndView view = new ModelAndView();
        String discount = wxCard("DISCOUNT", "\"discount\":20");
        cardConsumerApplication.cardCustomeizeReady(ready(discount, stub("/stub/sns/oauth2/authorize?appid=wx" + merchantId + "&openid=u1")), view);
        // Map equality means the DISCOUNT model holds exactly these six entries and nothing else.
        assertEquals(Map.of("openid", "u1", "cardType", "DISCOUNT", "discount", 20, "merchantName", "brand", "cardTitle", "DISCOUNT card"), view.getModel());
        view = new ModelAndView();
        String cash = wxCard("CASH", "\"least_cost\":1000,\"reduce_cost\":200");
        cardConsumerApplication.cardCustomeizeReady(ready(cash, stub("/stub/sns/oauth2/authorize?appid=wx" + merchantId + "&openid=u2")), view);
        // For CASH only the cost and title entries are checked.
        assertEquals(List.of(1000, 200, "CASH card"), List.of(view.getModel().get("leastCost"), view.getModel().get("reduceCost"), view.getModel().get("cardTitle")));
        String gift = wxCard("GIFT", "\"gift\":\"a cup\"");
        // One OAuth code is shared by the next two calls.
        String code = stub("/stub/sns/oauth2/authorize?appid=wx" + merchantId + "&openid=u3");
        // GIFT cards are rejected with the unsupported-type message.
        assertEquals("不支持此卡券类型", assertThrows(BaseException.class,
                () -> cardConsumerApplication.cardCustomeizeReady(ready(gift, code), new ModelAndView())).getMessage());
        // The code already sent with the GIFT card is sent again with the CASH card that succeeded
        // earlier, and this time the openid lookup fails.
        assertEquals("获取客户openid失败", assertThrows(BaseException.class,
                () -> cardConsumerApplication.cardCustomeizeReady(ready(cash, code), new ModelAndView())).getMessage());
    }

    @Test
    void cardConsumer() {
        String cardId = wxCard("DISCOUNT", "\"discount\":20");
        // Issues a code for the card to openid u4; consuming it must record one use row with the
        // code, the card id as discount_number and the openid.
        String code = stub("/stub/card/code/issue?card_id=" + cardId + "&openid=u4");
        CardConsumerCommand command = new CardConsumerCommand();
        command.setMerchantId(merchantId);
        command.setCode(code);
        cardConsumerApplication.cardConsumer(command);
        assertEquals(Map.of("code", code, "discount_number", cardId, "openid", "u4"),
                jdbc.queryForMap("select code, discount_number, openid from in_discount_card_use where merchant_id = ?", merchantId));

        // a code of a card that another account created, or sent with another card_id, is not consumed
        command.setCode(stub("/stub/card/code/issue?card_id=" + cardId + "&openid=u5"));
        // The new code belongs to the first card but the command names a different card_id, which
        // is rejected.
        command.setCardId(wxCard("DISCOUNT", "\"discount\":30"));
        assertThrows(CardOtherException.class, () -> cardConsumerApplication.cardConsumer(command));
        // After this reassignment, wxCard creates the next card under a token that no account row
        // holds.
        token = "other" + merchantId;
        command.setCode(stub("/stub/card/code/issue?card_id=" + wxCard("DISCOUNT", "\"discount\":20") + "&openid=u5"));
        // The card_id is cleared so that only the account mismatch is tested.
        command.setCardId(null);
        assertThrows(CardOtherException.class, () -> cardConsumerApplication.cardConsumer(command));
        // Neither rejected attempt wrote a row; only the first consumption is recorded.
        assertEquals(1, jdbc.queryForObject("select count(*) from in_discount_card_use where merchant_id = ?", Integer.class, merchantId));
    }

    @Test
    void verifyCard() {
        // The code-query response is built by hand, so verifyCard is tested without a code lookup;
        // only the card id refers to a real card at STUB.
        QueryCodeResp resp = new QueryCodeResp();
        resp.setCan_consume(true);
        resp.setCard(new QueryCodeResp.CodeCard());
        resp.getCard().setCard_id(wxCard("DISCOUNT", "\"discount\":20"));
        // verifyCard returns the card details as JSON keyed by the lower-cased type, here discount
        // 20.
        assertEquals(20, cardConsumerApplication.verifyCard("c1", resp, merchantId).get("discount").get("discount").asInt());
        resp.setCan_consume(false);
        // When can_consume is false, the message carries user_card_status.
        resp.setUser_card_status("CONSUMED");
        assertEquals("卡券不可核销,卡券状态:CONSUMED",
                assertThrows(BaseException.class, () -> cardConsumerApplication.verifyCard("c1", resp, merchantId)).getMessage());
    }

    @Test
    void calcRealPayAmount() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode discount = mapper.readTree("{\"card_type\":\"DISCOUNT\",\"discount\":{\"discount\":20}}");
        JsonNode cash = mapper.readTree("{\"card_type\":\"CASH\",\"cash\":{\"least_cost\":500,\"reduce_cost\":100}}");
        // DISCOUNT 20 on 1000 gives 800; CASH with least_cost 500 and reduce_cost 100 gives 900 on
        // 1000, but leaves 300 unchanged because 300 is below least_cost. BigDecimal.equals
        // compares scale, so results must have scale 0.
        assertEquals(List.of(new BigDecimal(800), new BigDecimal(900), new BigDecimal(300)), List.of(cardConsumerApplication.calcRealPayAmount(discount, 1000),
                cardConsumerApplication.calcRealPayAmount(cash, 1000), cardConsumerApplication.calcRealPayAmount(cash, 300)));
        JsonNode free = mapper.readTree("{\"card_type\":\"DISCOUNT\",\"discount\":{\"discount\":100}}");
        // A discount of 100 is rejected rather than computed.
        assertThrows(BaseException.class, () -> cardConsumerApplication.calcRealPayAmount(free, 1000));
    }
}
