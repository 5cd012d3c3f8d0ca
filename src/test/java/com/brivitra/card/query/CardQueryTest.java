/*
 * Integration tests for CardQuery's read methods. The setup creates a merchant, a merchant user
 * and an active public account whose user_name (gh) is used as public_name_id to tie cards to the
 * merchant. card() inserts card rows with fixed gift, costs 1000/200, quantity 50, one Monday
 * 09:05–18:30 slot and two business services, and varies only publisher, number, title, code type
 * and date_info. Tests compare DTO fields with those fixed values; cardUseInfo also uses STUB to
 * create a card and issue a code.
 */
package com.brivitra.card.query;

import com.alibaba.fastjson.JSON;
import com.brivinia.merchant.common.HttpService;
import com.brivinia.merchant.common.SHAUtil;
import com.brivitra.IntegrationTest;
import com.brivitra.card.query.condition.CardAllCardListCondition;
import com.brivitra.card.query.condition.CardListCondition;
import com.brivitra.card.query.condition.CardShelvesCondition;
import com.brivitra.card.query.condition.CardStatisticalCondition;
import com.brivitra.card.query.condition.CardUseInfoCondition;
import com.brivitra.card.query.condition.CheckCardCondition;
import com.brivitra.card.query.condition.ConfigCondition;
import com.brivitra.card.query.condition.PublicReceiveCardCondition;
import com.brivitra.card.query.condition.UseCardListCondition;
import com.brivitra.card.query.dto.CardListDTO;
import com.brivitra.card.query.dto.CardShelvesDTO;
import com.brivitra.card.query.dto.CardShowInfoDTO;
import com.brivitra.card.query.dto.CardSignInfoDTO;
import com.brivitra.card.query.dto.CardStatisticalInfoDTO;
import com.brivitra.card.query.dto.CardUseInfoDTO;
import com.brivitra.card.query.dto.ConfigCardDTO;
import com.brivitra.card.query.dto.PublicReceiveCardDTO;
import com.brivitra.domain.market.card.model.exception.CardIdNoExitException;
import com.brivitra.domain.market.card.model.exception.CardParameterException;
import com.brivitra.domain.market.card.model.exception.CardShelvesNoException;
import com.brivitra.domain.market.card.model.exception.CardUseException;
import com.brivitra.domain.market.card.model.exception.WXPublicStatusNoException;
import com.brivitra.partner.platform.common.basic.PagingResult;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CardQueryTest extends IntegrationTest {

    /**
     * Fixed-range date_info with begin and end in epoch seconds; cardUseInfo and the shelves test
     * check values derived from them.
     */
    private static final String RANGE = "{\"type\":\"DATE_TYPE_FIX_TIME_RANGE\",\"begin_timestamp\":1700000000,\"end_timestamp\":1800000000}";

    @Autowired
    private CardQuery cardQuery;

    private long merchantId;

    private long userId;

    /**
     * Public account user_name; cards inserted with it belong to this merchant's account, while
     * "gh_other" cards belong to no account of the merchant.
     */
    private String gh;

    @BeforeEach
    void merchant() {
        merchantId = insert("insert into in_merchant (name) values ('card merchant')");
        userId = insert("insert into in_merchant_user (merchant_id) values (?)", merchantId);
        gh = "gh_" + merchantId;
        insert("insert into in_wx_public_user_info (merchant_id, authorizer_appid, authorizer_access_token, user_name, state,"
                + " api_ticket, jsapi_ticket) values (?, ?, 'token', ?, '1', 'api-ticket', 'jsapi-ticket')", merchantId, "wx" + merchantId, gh);
    }

    /**
     * Inserts a card with status 1 and returns the value insert gives back, which tests use as the
     * card id.
     */
    private long card(String publicNameId, String number, String title, int codeType, String dateInfo) {
        return insert("insert into in_discount_card (merchant_id, public_name_id, discount_number, code_type, status, title,"
                + " default_detail, gift, least_cost, reduce_cost, quantity, date_info, time_limit, business_service)"
                + " values (?, ?, ?, ?, 1, ?, 'detail', 'a gift', 1000, 200, 50, ?,"
                + " '[{\"type\":\"MONDAY\",\"begin_hour\":9,\"begin_minute\":5,\"end_hour\":18,\"end_minute\":30}]',"
                + " '[\"BIZ_SERVICE_FREE_WIFI\",\"BIZ_SERVICE_WITH_PET\"]')",
                merchantId, publicNameId, number, codeType, title, dateInfo);
    }

    @Test
    void merchantUserIdInfo() {
        // The merchant user is resolved through its merchant to the account row.
        assertEquals(gh, cardQuery.merchantUserIdInfo(userId).getWXpublicPrimevalId());
        assertEquals("token", cardQuery.merchantUserIdInfo(userId).getAuthorizerAccessToken());
        // A user of a merchant id one million higher, which has no account row.
        long bare = insert("insert into in_merchant_user (merchant_id) values (?)", merchantId + 1000000);
        assertThrows(WXPublicStatusNoException.class, () -> cardQuery.merchantUserIdInfo(bare));
        // An account with state '0' is rejected with the same exception as a missing one.
        jdbc.update("update in_wx_public_user_info set state = '0' where merchant_id = ?", merchantId);
        assertThrows(WXPublicStatusNoException.class, () -> cardQuery.merchantUserIdInfo(userId));
    }

    @Test
    void cardSignInfo() {
        long id = card(gh, "p" + merchantId, "sign", 1, RANGE);
        CardSignInfoDTO info = cardQuery.cardSignInfo(id);
        assertEquals(List.of("api-ticket", "jsapi-ticket", "wx" + merchantId, "p" + merchantId),
                List.of(info.getApiTicket(), info.getJsapiTicket(), info.getAppid(), info.getDiscountNumber()));
        // A null card id is rejected rather than looked up.
        assertThrows(CardIdNoExitException.class, () -> cardQuery.cardSignInfo(null));
    }

    @Test
    void publicReceiveCard() {
        PublicReceiveCardCondition condition = new PublicReceiveCardCondition();
        condition.setApiTicket("ticket");
        condition.setDiscountNumber("pCard");
        PublicReceiveCardDTO dto = cardQuery.publicReceiveCard(condition);
        // The expected signature is SHA-1 over the four values sorted as strings and concatenated,
        // so it also depends on the nonce and timestamp the DTO returns.
        String joined = List.of("ticket", dto.getNonce_str(), dto.getTimestamp(), "pCard").stream().sorted().collect(Collectors.joining());
        assertEquals(SHAUtil.SHAOne(joined), dto.getSignature());
        assertEquals("pCard", dto.getCardId());
        // The addCardJson payload carries the same signature as the DTO.
        assertEquals(dto.getSignature(), JSON.parseObject(dto.getAddCardJson()).getString("signature"));
    }

    @Test
    void config() throws Exception {
        ConfigCondition condition = new ConfigCondition();
        condition.setAppid("wxApp");
        condition.setUrl("http://page");
        condition.setJsapiTicket("jt");
        ConfigCardDTO dto = cardQuery.config(condition);
        // The config signature is SHA-1 over key=value pairs in alphabetical key order joined by
        // &.
        assertEquals(SHAUtil.SHAOne("jsapi_ticket=jt&noncestr=" + dto.getNoncestr() + "&timestamp=" + dto.getTimestamp()
                + "&url=http://page"), dto.getSignature());
    }

    @Test
    void cardList() {
        card(gh, "l1" + merchantId, "Coffee A", 1, RANGE);
        card(gh, "l2" + merchantId, "Coffee B", 1, RANGE);
        card(gh, "l3" + merchantId, "Tea", 1, RANGE);
        // Same title prefix but under "gh_other", so it must be excluded.
        card("gh_other", "l4" + merchantId, "Coffee C", 1, RANGE);
        CardListCondition condition = new CardListCondition();
        condition.setMerchantUserId(userId);
        condition.setTitle("Coffee");
        condition.setPageSize(1);
        PagingResult<CardListDTO> page = cardQuery.cardList(condition);
        // Only Coffee A and B match both the merchant's account and the title filter; Tea and
        // Coffee C do not.
        assertEquals(2, page.getTotal());
        // With one item per page, the first page holds Coffee B, the later insert.
        assertEquals("Coffee B", page.getItems().get(0).getTitle());
    }

    @Test
    void cardUseInfo() throws Exception {
        // Created under token 'token', the token in the account row, so the card exists at STUB
        // for this account.
        String cardId = JSON.parseObject(HttpService.sendPost(STUB.url() + "/card/create?access_token=token",
                "{\"card\":{\"card_type\":\"CASH\",\"cash\":{\"base_info\":{}}}}")).getString("card_id");
        // The local card row uses the STUB card id as discount_number, linking the issued code
        // back to this title and costs.
        card(gh, cardId, "Use me", 4, RANGE);
        String code = JSON.parseObject(HttpService.sendPost(STUB.url() + "/stub/card/code/issue?card_id=" + cardId
                + "&openid=o1&begin_time=1700000000&end_time=1800000000", "")).getString("code");
        CardUseInfoCondition condition = new CardUseInfoCondition();
        condition.setMerchantUserId(userId);
        condition.setCode(code);
        CardUseInfoDTO info = cardQuery.cardUseInfo(condition);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Begin and end seconds are multiplied by 1000 and formatted as yyyy-MM-dd in the JVM's
        // default time zone, the same way the query is expected to format them.
        assertEquals(List.of(day.format(new Date(1700000000000L)), day.format(new Date(1800000000000L)), "Use me", 200),
                List.of(info.getBeginTime(), info.getEndTime(), info.getTitle(), info.getReduceCost()));
        // A code with no use row gives canConsume 0.
        assertEquals((byte) 0, info.getCanConsume());
        // begin_hour 9 and begin_minute 5 come back zero-padded.
        assertEquals("09:05", info.getTimeInfoLists().get(0).getStartTime());

        // A recorded use of the card, which the query must report from the use row.
        insert("insert into in_discount_card_use (merchant_id, discount_number, code, user_card_status, note, cancel_time)"
                + " values (?, ?, ?, 'CONSUMED', 'used', now())", merchantId, cardId, "old" + merchantId);
        condition.setCode("old" + merchantId);
        info = cardQuery.cardUseInfo(condition);
        assertEquals(List.of("CONSUMED", "used", "old" + merchantId), List.of(info.getUserCardStatus(), info.getNote(), info.getDiscountNumber()));
        // A code found in the use table gives canConsume 1.
        assertEquals((byte) 1, info.getCanConsume());
        condition.setCode("none" + merchantId);
        // A code neither issued at STUB nor in the use table is rejected.
        assertThrows(CardUseException.class, () -> cardQuery.cardUseInfo(condition));
    }

    @Test
    void showInfo() {
        // Fixed-term date_info: 30 days starting 1 day after receipt, with no end timestamp.
        long id = card(gh, "s" + merchantId, "Show", 2, "{\"type\":\"DATE_TYPE_FIX_TERM\",\"fixed_term\":30,\"fixed_begin_term\":1}");
        CardShowInfoDTO info = cardQuery.showInfo(id);
        // The business services come back joined by a comma, in stored order.
        assertEquals(List.of("a gift", "DATE_TYPE_FIX_TERM", 30, 1, "BIZ_SERVICE_FREE_WIFI,BIZ_SERVICE_WITH_PET", "18:30"),
                List.of(info.getGift(), info.getDateType(), info.getFixedTerm(), info.getFixedBeginTerm(),
                        info.getBusinessService(), info.getTimeInfoLists().get(0).getEndTime()));
        assertNull(info.getEndTimestamp());
    }

    @Test
    void useCardList() {
        card(gh, "r" + merchantId, "Used", 1, RANGE);
        for (int i = 0; i < 3; i++) {
            // Three uses of one card, so paging can be checked.
            insert("insert into in_discount_card_use (merchant_id, discount_number, code, cancel_time) values (?, ?, ?, now())",
                    merchantId, "r" + merchantId, "c" + i);
        }
        UseCardListCondition condition = new UseCardListCondition();
        condition.setMerchantUserId(userId);
        condition.setPageSize(2);
        PagingResult<?> page = cardQuery.useCardList(condition);
        // The total counts all three uses while a page of size 2 returns only two.
        assertEquals(3, page.getTotal());
        assertEquals(2, page.getItems().size());
    }

    @Test
    void check() {
        // Product 7 has audit status 3 and product 8 has status 1; check maps them to 0 and 1.
        insert("insert into in_product_audit (merchant_id, product_id, status) values (?, 7, 3), (?, 8, 1)", merchantId, merchantId);
        CheckCardCondition condition = new CheckCardCondition();
        condition.setMerchantUserId(userId);
        condition.setProductId(7L);
        assertEquals(0, cardQuery.check(condition));
        condition.setProductId(8L);
        assertEquals(1, cardQuery.check(condition));
    }

    @Test
    void shelvesListAndCheckShelves() {
        // No shelf row exists yet for the user's merchant.
        assertThrows(CardShelvesNoException.class, () -> cardQuery.checkShelves(userId));
        long a = card(gh, "a" + merchantId, "Shelf A", 4, RANGE);
        long b = card(gh, "b" + merchantId, "Shelf B", 1, "{\"type\":\"DATE_TYPE_FIX_TERM\",\"fixed_term\":3,\"fixed_begin_term\":0}");
        // discount_card_id lists card ids comma-separated, and the list keeps that order: a first,
        // then b.
        insert("insert into in_discount_card_shelves (merchant_id, background_img, announcement, discount_card_id) values (?, 'bg', 'hello', ?)",
                merchantId, a + "," + b);
        cardQuery.checkShelves(userId);
        CardShelvesCondition condition = new CardShelvesCondition();
        condition.setMerchantId(merchantId);
        CardShelvesDTO shelves = cardQuery.ShelvesList(condition);
        // The range card reports end timestamp 1800000000 from RANGE; the fixed-term card reports
        // fixed term 3.
        assertEquals(List.of("hello", "Shelf A", 1800000000, "Shelf B", 3),
                List.of(shelves.getAnnouncement(), shelves.getCardShelvesList().get(0).getTitle(),
                        shelves.getCardShelvesList().get(0).getEndTimestamp(), shelves.getCardShelvesList().get(1).getTitle(),
                        shelves.getCardShelvesList().get(1).getFixedTerm()));
        // The preview URL ends with the merchant id as a query parameter.
        assertEquals("http://127.0.0.1:8080/card/shelves?merchantId=" + merchantId, shelves.getPreviewUrl());
        // A condition without a merchant id is rejected.
        assertThrows(CardParameterException.class, () -> cardQuery.ShelvesList(new CardShelvesCondition()));
    }

    @Test
    void cardAllByMerchantId() {
        long id = card(gh, "all" + merchantId, "All", 4, RANGE);
        // Looked up by merchant user id; the single card yields its id and its cost pair.
        assertEquals(List.of(id, 1000, 200), cardQuery.cardAllByMerchantId(userId).stream()
                .flatMap(c -> List.<Object>of(c.getId(), c.getLeastCost(), c.getReduceCost()).stream()).collect(Collectors.toList()));
    }

    @Test
    void cardStatistical() {
        insert("insert into in_discount_card_statistical (merchant_id, statistical_time, view_cnt, receive_user) values (?, '2024-05-01', 9, 4)", merchantId);
        CardStatisticalCondition condition = new CardStatisticalCondition();
        condition.setMerchantUserId(userId);
        condition.setTime("2024-05-01");
        CardStatisticalInfoDTO day = cardQuery.cardStatistical(condition);
        // Views and receivers come from the stored row; the verify count is 0 because none is
        // stored.
        assertEquals(List.of(9, 4, 0), List.of(day.getViewCnt(), day.getReceiveUser(), day.getVerifyCnt()));
        condition.setTime("2024-05-02");
        day = cardQuery.cardStatistical(condition);
        // A day without a row gives zero counts and echoes the requested date.
        assertEquals(List.of(0, "2024-05-02"), List.of(day.getViewCnt(), day.getStatisticalTime()));
    }

    @Test
    void allCardList() {
        long id = card(gh, "x" + merchantId, "X", 1, RANGE);
        card("gh_other", "y" + merchantId, "Y", 1, RANGE);
        CardAllCardListCondition condition = new CardAllCardListCondition();
        condition.setMerchantId(merchantId);
        condition.setPublicNameId(gh);
        List<CardListDTO> cards = cardQuery.allCardList(condition);
        // Only the card published under gh is listed, and its date_info comes back as the stored
        // JSON string.
        assertEquals(List.of(id, RANGE), List.of(cards.get(0).getDiscountCardId(), cards.get(0).getDateInfo()));
        assertEquals(1, cards.size());
    }
}
