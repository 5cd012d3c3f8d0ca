/*
 * Checks that refreshing news copies the account's news from the platform stub into storage. The
 * news list must then page the items, map their thumbnails and filter by title. Twenty-one
 * single-article items are posted to the stub, so the list spans two pages of 20. Refresh runs
 * twice, and the total must still be 21, so a repeat does not duplicate items. A forged access
 * token then makes refresh fail.
 */
package com.brivitra.wxPublic.application;

import com.brivinia.merchant.common.HttpService;
import com.brivitra.IntegrationTest;
import com.brivitra.domain.wxPublicUserInfo.model.analyze.wx_public.MaterialInfo;
import com.brivitra.domain.wxPublicUserInfo.model.analyze.wx_public.WxPublicMaterials;
import com.brivitra.partner.platform.common.basic.PagingResult;
import com.brivitra.domain.wxPublicUserInfo.model.exception.WxPublicHttpException;
import com.brivitra.wxPublic.application.command.RefreshNewsCommand;
import com.brivitra.wxPublic.query.WxPublicMaterialQuery;
import com.brivitra.wxPublic.query.condition.WxPublicMaterialCondition;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.*;

class WxPublicMaterialApplocationTest extends IntegrationTest {

    @Autowired
    private WxPublicMaterialApplocation materials;
    @Autowired
    private WxPublicMaterialQuery query;

    @Test
    void refreshNewsStoresEveryPageOfNewsForGetNewsList() throws Exception {
        long merchantId = System.nanoTime();
        long id = authorizedAccount(merchantId);
        // Posts go straight to the stub under the account's own access token, so the refresh later
        // reads them back.
        String token = jdbc.queryForObject("select authorizer_access_token from in_wx_public_user_info where id = ?", String.class, id);
        for (int i = 0; i < 21; i++) {
            HttpService.sendPost(STUB.url() + "/cgi-bin/material/add_news?access_token=" + token,
                    "{\"articles\":[{\"title\":\"news" + i + "\",\"thumb_media_id\":\"thumb" + i + "\",\"digest\":\"d\"}]}");
        }
        // Only thumb0 has an OSS image relation. The first item's thumbnail therefore points at
        // the OSS path, while the others keep the stub's thumb URL.
        insert("insert into in_wx_oss_image_relation (public_user_id, media_id, oss_image_id) values (?, 'thumb0', 'img.png')", id);
        RefreshNewsCommand command = new RefreshNewsCommand();
        command.setId(id);
        command.setMerchantId(merchantId);
        materials.refreshNews(command);
        materials.refreshNews(command);

        WxPublicMaterialCondition condition = new WxPublicMaterialCondition();
        condition.setId(id);
        condition.setMerchantId(merchantId);
        condition.setPageSize(20);
        PagingResult<WxPublicMaterials> page = query.getNewsList(condition);
        assertEquals(21, page.getTotal());
        assertEquals(20, page.getItems().size());
        // Items come back in the order they were added: index 0 is news0 and index 1 is news1.
        MaterialInfo first = page.getItems().get(0).getContent().getNews_item().get(0);
        assertEquals(STUB.url() + "/oss/img.png", first.getThumb_url());
        assertEquals("news1", page.getItems().get(1).getContent().getNews_item().get(0).getTitle());
        assertEquals(STUB.url() + "/thumb/thumb1", page.getItems().get(1).getContent().getNews_item().get(0).getThumb_url());

        condition.setTitle("news20");
        assertEquals(1, query.getNewsList(condition).getTotal());

        // The stub rejects a token it never issued, and refresh surfaces this as
        // WxPublicHttpException.
        jdbc.update("update in_wx_public_user_info set authorizer_access_token = 'forged' where id = ?", id);
        assertThrows(WxPublicHttpException.class, () -> materials.refreshNews(command));
    }
}
