/*
 * Integration tests of discount card handling, checked in two places: the in_discount_card row
 * read through JDBC and the card the stub server holds, fetched through its /card/get endpoint
 * with the merchant's token. Each test starts from a new merchant with one user and a public
 * account row with state "1" whose token is "token" plus the merchant id, so requests the
 * application made can be read back with the same token. The tests cover saving drafts, putting
 * cards, editing, deleting, changing stock, using codes and refreshing stored cards from the stub.
 */
package com.brivitra.card.application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivinia.merchant.common.HttpService;
import com.brivitra.IntegrationTest;
import com.brivitra.card.application.command.CardPutCommand;
import com.brivitra.card.application.command.CreateCardCommand;
import com.brivitra.card.application.command.DeleteCardCommand;
import com.brivitra.card.application.command.EditCardCommand;
import com.brivitra.card.application.command.EditQuantityCommand;
import com.brivitra.card.application.command.UseCardCommand;
import com.brivitra.card.query.CardQuery;
import com.brivitra.card.query.condition.CardUseInfoCondition;
import com.brivitra.card.query.condition.UseCardListCondition;
import com.brivitra.card.query.dto.UseCardListDTO;
import com.brivitra.domain.market.card.model.exception.CardMerchantNoExitException;
import com.brivitra.domain.market.card.model.exception.CardOtherException;
import com.brivitra.domain.market.card.model.exception.CardQuantityFailException;
import com.brivitra.domain.market.card.model.exception.CardTypeException;
import com.brivitra.domain.market.card.model.exception.WXPublicNoExitException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CardApplicationTest extends IntegrationTest {

    /**
     * Epoch seconds taken once for the class; begin and end timestamps derive from it so stored
     * values compare exactly, e.g. a ten-day range ends at NOW plus 864000.
     */
    private static final int NOW = (int) (System.currentTimeMillis() / 1000);

    @Autowired
    private CardApplication cardApplication;

    @Autowired
    private CardQuery cardQuery;

    private long merchantId;

    private long userId;

    private String token;

    @BeforeEach
    void account() {
        // A fresh merchant per test keeps card() on this test's own cards; the account row's
        // user_name becomes the card's public_name_id, and its state "1" is what lets putting find
        // the account.
        merchantId = insert("insert into in_merchant (name) values ('card writer')");
        userId = insert("insert into in_merchant_user (merchant_id) values (?)", merchantId);
        token = "token" + merchantId;
        insert("insert into in_wx_public_user_info (merchant_id, authorizer_access_token, user_name, state) values (?, ?, ?, '1')",
                merchantId, token, "gh_" + merchantId);
    }

    /**
     * Builds a valid card: code type 3, discount 20, stock 100, a fixed range of ten days from
     * NOW, one Monday window from 09:05 to 18:30 and two comma-separated business services.
     */
    private CreateCardCommand create() {
        CreateCardCommand command = new CreateCardCommand();
        command.setMerchantUserId(userId);
        command.setMerchantId(merchantId);
        command.setCodeType((byte) 3);
        command.setDiscount(20);
        command.setQuantity(100);
        command.setTitle("8折券");
        command.setBrandName("brand");
        command.setColor("Color010");
        command.setNotice("notice");
        command.setDateType("DATE_TYPE_FIX_TIME_RANGE");
        command.setBeginTimestamp(NOW);
        command.setEndTimestamp(NOW + 10 * 86400);
        CreateCardCommand.TimeInfoList time = new CreateCardCommand.TimeInfoList();
        time.setTimeType("MONDAY");
        time.setStartTime("09:05");
        time.setEndTime("18:30");
        command.setTimeInfoLists(List.of(time));
        command.setBusinessService("BIZ_SERVICE_FREE_WIFI,BIZ_SERVICE_WITH_PET");
        command.setCanShare((byte) 0);
        command.setCanGiveFriend((byte) 1);
        command.setCanUseWithOtherDiscount((byte) 0);
        return command;
    }

    /**
     * The merchant's latest card.
     */
    private Map<String, Object> card() {
        return jdbc.queryForMap("select * from in_discount_card where merchant_id = ? order by id desc limit 1", merchantId);
    }

    /**
     * Reads the id through Number because the map's value type depends on the column and driver.
     */
    private long id(Map<String, Object> card) {
        return ((Number) card.get("id")).longValue();
    }

    /**
     * Statuses asserted in these tests: 0 for a draft, 1 once put, 3 once deleted.
     */
    private int status(long id) {
        return jdbc.queryForObject("select status from in_discount_card where id = ?", Integer.class, id);
    }

    /**
     * Posts straight to the stub with the merchant's token, outside the application, to read or
     * change the stub's cards.
     */
    private JSONObject wx(String path, Object body) {
        return JSON.parseObject(HttpService.sendPost(STUB.url() + path + "?access_token=" + token, JSON.toJSONString(body)));
    }

    /**
     * Fetches the stub's card whose card_id is the row's discount_number.
     */
    private JSONObject wxCard(Map<String, Object> card) {
        return wx("/card/get", Map.of("card_id", card.get("discount_number"))).getJSONObject("card");
    }

    @Test
    void createCard() throws Exception {
        cardApplication.createCard(create());
        Map<String, Object> card = card();
        // createCard only saves a draft (status 0), copying the account's user name into
        // public_name_id.
        assertEquals(0, status(id(card)));
        assertEquals("gh_" + merchantId, card.get("public_name_id"));
        // Stored JSON: "09:05" becomes begin_hour 9 and begin_minute 5, and the comma-separated
        // services become a two-element array.
        assertEquals(NOW, JSON.parseObject((String) card.get("date_info")).getIntValue("begin_timestamp"));
        assertEquals("[{\"begin_hour\":9,\"begin_minute\":5,\"end_hour\":18,\"end_minute\":30,\"type\":\"MONDAY\"}]", card.get("time_limit"));
        assertEquals("[\"BIZ_SERVICE_FREE_WIFI\",\"BIZ_SERVICE_WITH_PET\"]", card.get("business_service"));
        CreateCardCommand wrongType = create();
        wrongType.setCodeType((byte) 9);
        // Code type 9 throws CardTypeException, and an unknown merchant user id such as -1 throws
        // CardMerchantNoExitException.
        assertThrows(CardTypeException.class, () -> cardApplication.createCard(wrongType));
        CreateCardCommand noUser = create();
        noUser.setMerchantUserId(-1L);
        assertThrows(CardMerchantNoExitException.class, () -> cardApplication.createCard(noUser));
    }

    @Test
    void createCardAndPut() throws Exception {
        cardApplication.createCardAndPut(create());
        Map<String, Object> card = card();
        // createCardAndPut also creates the card at the stub: status becomes 1 and qrcode_url is
        // the stub URL, then /q/, then the card id.
        assertEquals(1, status(id(card)));
        assertEquals(STUB.url() + "/q/" + card.get("discount_number"), card.get("qrcode_url"));
        JSONObject discount = wxCard(card).getJSONObject("discount");
        // The stub's card carries the discount, the stock, a center URL with the merchant id and
        // the same time limits as the row's JSON.
        assertEquals(20, discount.getIntValue("discount"));
        assertEquals(100, discount.getJSONObject("base_info").getJSONObject("sku").getIntValue("quantity"));
        assertEquals("http://127.0.0.1:8080/api/card/consumer/entry?merchantId=" + merchantId, discount.getJSONObject("base_info").getString("center_url"));
        assertEquals(JSON.parseArray((String) card.get("time_limit")), discount.getJSONObject("advanced_info").getJSONArray("time_limit"));
        CreateCardCommand wrongType = create();
        wrongType.setCodeType((byte) 9);
        assertThrows(CardTypeException.class, () -> cardApplication.createCardAndPut(wrongType));
        CreateCardCommand tooMany = create();
        // A quantity of 100000001 is refused with CardOtherException.
        tooMany.setQuantity(100000001);
        assertThrows(CardOtherException.class, () -> cardApplication.createCardAndPut(tooMany));
        // With the account row's state set to "0", putting throws WXPublicNoExitException.
        jdbc.update("update in_wx_public_user_info set state = '0' where merchant_id = ?", merchantId);
        assertThrows(WXPublicNoExitException.class, () -> cardApplication.createCardAndPut(create()));
    }

    /**
     * An edit of the given card that sets the given notice, twenty days of range and can_share 1.
     */
    private EditCardCommand edit(long id, String notice) {
        EditCardCommand command = new EditCardCommand();
        command.setId(id);
        command.setMerchantUserId(userId);
        command.setCodeType((byte) 3);
        command.setDateType("DATE_TYPE_FIX_TIME_RANGE");
        command.setBeginTimestamp(NOW);
        command.setEndTimestamp(NOW + 20 * 86400);
        command.setNotice(notice);
        command.setCanShare((byte) 1);
        command.setCanGiveFriend((byte) 1);
        return command;
    }

    @Test
    void editCardCommand() throws Exception {
        cardApplication.createCard(create());
        // Editing a draft changes the row's notice.
        cardApplication.editCardCommand(edit(id(card()), "draft notice"));
        assertEquals("draft notice", card().get("notice"));
        cardApplication.createCardAndPut(create());
        // Editing a put card changes both the row and the stub's card; the row keeps can_share 1
        // while the stub's card reports can_share false.
        cardApplication.editCardCommand(edit(id(card()), "put notice"));
        Map<String, Object> card = card();
        assertEquals(List.of("put notice", 1), List.of(card.get("notice"), ((Number) card.get("can_share")).intValue()));
        JSONObject baseInfo = wxCard(card).getJSONObject("discount").getJSONObject("base_info");
        assertEquals(List.of("put notice", false), List.of(baseInfo.getString("notice"), baseInfo.getBoolean("can_share")));
    }

    @Test
    void cardPut() throws Exception {
        cardApplication.createCard(create());
        CardPutCommand command = new CardPutCommand();
        command.setCardId(id(card()));
        command.setMerchantUserId(userId);
        command.setMerchantId(merchantId);
        // cardPut puts an existing draft: status goes from 0 to 1, the QR URL is stored, and the
        // stub holds the card with its title.
        cardApplication.cardPut(command);
        Map<String, Object> card = card();
        assertEquals(1, status(id(card)));
        assertEquals(STUB.url() + "/q/" + card.get("discount_number"), card.get("qrcode_url"));
        assertEquals("8折券", wxCard(card).getJSONObject("discount").getJSONObject("base_info").getString("title"));
    }

    private DeleteCardCommand delete(long id) {
        DeleteCardCommand command = new DeleteCardCommand();
        command.setCardId(id);
        command.setMerchantUserId(userId);
        return command;
    }

    @Test
    void deleteCard() throws Exception {
        cardApplication.createCard(create());
        long draft = id(card());
        cardApplication.createCardAndPut(create());
        Map<String, Object> put = card();
        // A draft and a put card can both be deleted; both rows end at status 3, and the stub then
        // answers /card/get for the put card with errcode 40073.
        cardApplication.deleteCard(delete(draft));
        cardApplication.deleteCard(delete(id(put)));
        assertEquals(List.of(3, 3), List.of(status(draft), status(id(put))));
        assertEquals(40073, wx("/card/get", Map.of("card_id", put.get("discount_number"))).getIntValue("errcode"));
    }

    /**
     * In the tests below type 0 adds number to the stock and type 1 takes it away.
     */
    private EditQuantityCommand quantity(long id, int type, int number) {
        EditQuantityCommand command = new EditQuantityCommand();
        command.setCodeId(id);
        command.setMerchantUserId(userId);
        command.setType((byte) type);
        command.setNumber(number);
        return command;
    }

    @Test
    void editQuantity() throws Exception {
        cardApplication.createCardAndPut(create());
        long id = id(card());
        // From 100, adding 10 gives 110 and taking 4 gives 106; taking 107 would go below zero, so
        // it throws and both row and stub stay at 106.
        cardApplication.editQuantity(quantity(id, 0, 10));
        cardApplication.editQuantity(quantity(id, 1, 4));
        assertThrows(CardQuantityFailException.class, () -> cardApplication.editQuantity(quantity(id, 1, 107)));
        Map<String, Object> card = card();
        assertEquals(106, card.get("surplus_quantity"));
        assertEquals(106, wxCard(card).getJSONObject("discount").getJSONObject("base_info").getJSONObject("sku").getIntValue("quantity"));
        cardApplication.createCard(create());
        long draft = id(card());
        // Changing a draft's stock throws, and its surplus stays at the initial 100.
        assertThrows(CardQuantityFailException.class, () -> cardApplication.editQuantity(quantity(draft, 0, 1)));
        assertEquals(100, card().get("surplus_quantity"));
    }

    @Test
    void useCode() throws Exception {
        cardApplication.createCardAndPut(create());
        String cardId = (String) card().get("discount_number");
        // The stub issues a code of the card to openid "user" plus the merchant id, as a customer
        // receiving the card would get.
        String code = JSON.parseObject(HttpService.sendPost(STUB.url() + "/stub/card/code/issue?card_id=" + cardId + "&openid=user" + merchantId, ""))
                .getString("code");
        UseCardCommand command = new UseCardCommand();
        command.setMerchantUserId(userId);
        command.setCode(code);
        // Using the code lists it with its card id, openid and title, the stub then reports it
        // CONSUMED, and using it again throws CardOtherException.
        cardApplication.useCode(command);
        UseCardListCondition list = new UseCardListCondition();
        list.setMerchantUserId(userId);
        UseCardListDTO used = cardQuery.useCardList(list).getItems().get(0);
        assertEquals(List.of(code, cardId, "user" + merchantId, "8折券"), List.of(used.getCode(), used.getDiscountNumber(), used.getOpenid(), used.getTitle()));
        CardUseInfoCondition info = new CardUseInfoCondition();
        info.setMerchantUserId(userId);
        info.setCode(code);
        assertEquals("CONSUMED", cardQuery.cardUseInfo(info).getUserCardStatus());
        assertThrows(CardOtherException.class, () -> cardApplication.useCode(command));
    }

    @Test
    void refreshCode() throws Exception {
        cardApplication.createCardAndPut(create());
        Map<String, Object> known = card();
        // Clears the row's QR URL, title and begin timestamp, then creates a second card only at
        // the stub from the first card's data.
        jdbc.update("update in_discount_card set qrcode_url = null, title = 'old', begin_timestamp = null where id = ?", id(known));
        String made = wx("/card/create", Map.of("card", wxCard(known))).getString("card_id");
        // refreshCode restores the cleared fields from the stub and saves the stub-only card as a
        // new row with its QR URL, code type 3, status 1 and can_use_with_other_discount 0.
        cardApplication.refreshCode(userId);
        Map<String, Object> refreshed = jdbc.queryForMap("select * from in_discount_card where id = ?", id(known));
        assertEquals(List.of("8折券", STUB.url() + "/q/" + known.get("discount_number"), known.get("begin_timestamp")),
                List.of(refreshed.get("title"), refreshed.get("qrcode_url"), refreshed.get("begin_timestamp")));
        Map<String, Object> saved = card();
        assertEquals(List.of(made, STUB.url() + "/q/" + made, 3, 1, 0), List.of(saved.get("discount_number"), saved.get("qrcode_url"),
                ((Number) saved.get("code_type")).intValue(), status(id(saved)), ((Number) saved.get("can_use_with_other_discount")).intValue()));
    }
}
