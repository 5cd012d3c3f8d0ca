/*
 * Integration test for DiscountCardShelvesApplication.saveCode. It creates a merchant and a
 * merchant user, then checks that saving fails until the merchant has a public-account row. It
 * also checks that a second save for the same account changes the single existing shelf row
 * instead of adding one, and that an unknown merchant user is rejected.
 */
package com.brivitra.card.application;

import com.brivitra.IntegrationTest;
import com.brivitra.card.application.command.SaveCodeShelcesCommand;
import com.brivitra.domain.market.card.model.exception.CardMerchantNoExitException;
import com.brivitra.domain.market.card.model.exception.WXPublicNoExitException;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DiscountCardShelvesApplicationTest extends IntegrationTest {

    @Autowired
    private DiscountCardShelvesApplication discountCardShelvesApplication;

    @Test
    void saveCode() throws Exception {
        long merchantId = insert("insert into in_merchant (name) values ('shelf merchant')");
        long userId = insert("insert into in_merchant_user (merchant_id) values (?)", merchantId);
        SaveCodeShelcesCommand command = new SaveCodeShelcesCommand();
        command.setMerchantUserId(userId);
        command.setBackgroundImg("bg1");
        command.setDiscountCardId("1,2");
        // No in_wx_public_user_info row exists yet for this merchant.
        assertThrows(WXPublicNoExitException.class, () -> discountCardShelvesApplication.saveCode(command));
        long accountId = insert("insert into in_wx_public_user_info (merchant_id, user_name, state) values (?, 'gh_shelf', '1')", merchantId);

        discountCardShelvesApplication.saveCode(command);
        command.setBackgroundImg("bg2");
        command.setAnnouncement("new");
        // The second save changes the background and sets an announcement on the same account.
        discountCardShelvesApplication.saveCode(command);
        List<Map<String, Object>> rows = jdbc.queryForList(
                "select merchant_id, background_img, announcement, discount_card_id from in_discount_card_shelves where wx_public_user_info_id = ?", accountId);
        // A one-element list proves the second save updated the row found by
        // wx_public_user_info_id, keeping merchant_id and discount_card_id.
        assertEquals(List.of(Map.of("merchant_id", merchantId, "background_img", "bg2", "announcement", "new", "discount_card_id", "1,2")), rows);

        // -1 matches no merchant user.
        command.setMerchantUserId(-1L);
        assertThrows(CardMerchantNoExitException.class, () -> discountCardShelvesApplication.saveCode(command));
    }
}
