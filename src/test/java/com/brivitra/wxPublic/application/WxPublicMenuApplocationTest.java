/*
 * Exercises the menu application and menu query on accounts created by authorizedAccount. The
 * tests cover saving button trees from JSON commands and editing them by button id. They also
 * cover submitting menus to the stub, reporting its refusals and deleting buttons. Queries check
 * that the account belongs to the merchant and is still authorized.
 */
package com.brivitra.wxPublic.application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivinia.merchant.common.HttpService;
import com.brivitra.IntegrationTest;
import com.brivitra.domain.wxPublicUserInfo.model.exception.WxPublicAccreditNoException;
import com.brivitra.domain.wxPublicUserInfo.model.exception.WxPublicHttpException;
import com.brivitra.domain.wxPublicUserInfo.model.exception.WxPublicIsMenuNoException;
import com.brivitra.domain.wxPublicUserInfo.model.exception.WxPublicNoException;
import com.brivitra.wxPublic.application.command.DeleteMenuCommand;
import com.brivitra.wxPublic.application.command.SavePublicMenuCommand;
import com.brivitra.wxPublic.query.WxPublicMenuQuery;
import com.brivitra.wxPublic.query.dto.WxPublicMenuDto;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WxPublicMenuApplocationTest extends IntegrationTest {

    @Autowired
    private WxPublicMenuApplocation menus;
    @Autowired
    private WxPublicMenuQuery query;

    /**
     * A nanosecond merchant id keeps this class's accounts apart from existing rows.
     */
    private final long merchantId = System.nanoTime();

    /**
     * Builds the command from lenient fastjson text, which accepts unquoted keys and single
     * quotes, so button trees can be written inline.
     */
    private SavePublicMenuCommand command(long id, String buttons) {
        return JSON.parseObject("{id:" + id + ",merchantId:" + merchantId + ",buttons:" + buttons + "}", SavePublicMenuCommand.class);
    }

    @Test
    void saveButtonSavesNewMenusAndEditsThemById() throws Exception {
        long id = authorizedAccount(merchantId);
        // A top button either holds sub_button children or is a leaf. A leaf has a type with
        // either a url ('view') or a media_id ('media_id').
        menus.saveButton(command(id, "[{name:'top',sub_button:[{type:'view',name:'site',url:'http://a'}]},{type:'media_id',name:'news',media_id:'m1'}]"));
        List<WxPublicMenuDto> buttons = query.buttonInfo(merchantId, id);
        assertEquals("http://a", buttons.get(0).getSub_button().get(0).getUrl());
        assertEquals("m1", buttons.get(1).getMedia_id());

        // Buttons that carry an existing id are updated, and buttons without an id are added. The
        // top button and its first child are renamed, a media_id child is added, and the second
        // top button changes from media_id to view.
        menus.saveButton(command(id, "[{id:" + buttons.get(0).getId() + ",name:'top2',sub_button:[{id:" + buttons.get(0).getSub_button().get(0).getId()
                + ",type:'view',name:'site2',url:'http://b'},{type:'media_id',name:'added',media_id:'m2'}]},{id:" + buttons.get(1).getId() + ",type:'view',name:'web',url:'http://c'}]"));
        buttons = query.buttonInfo(merchantId, id);
        assertEquals(List.of("top2", "site2", "http://b", "m2", "http://c"), List.of(buttons.get(0).getName(), buttons.get(0).getSub_button().get(0).getName(),
                buttons.get(0).getSub_button().get(0).getUrl(), buttons.get(0).getSub_button().get(1).getMedia_id(), buttons.get(1).getUrl()));

        // A foreign merchant gets WxPublicNoException. An account with state '0' gets
        // WxPublicAccreditNoException.
        assertThrows(WxPublicNoException.class, () -> query.buttonInfo(merchantId + 1, id));
        jdbc.update("update in_wx_public_user_info set state = '0' where id = ?", id);
        assertThrows(WxPublicAccreditNoException.class, () -> query.buttonInfo(merchantId, id));
    }

    @Test
    void submitPostsTheMenuWithCardButtonsAsViews() throws Exception {
        long id = authorizedAccount(merchantId);
        // A successful publish is reported as a WxPublicHttpException with the message '发布成功', so
        // the test expects that throw. Submit also saves the two top buttons.
        WxPublicHttpException answer = assertThrows(WxPublicHttpException.class, () -> menus.submit(command(id,
                "[{type:'cardUrl',name:'card',url:'7'},{name:'more',sub_button:[{type:'cardShelves',name:'shelf',url:'8'}]}]")));
        assertEquals("发布成功", answer.getMessage());
        assertEquals(2, query.buttonInfo(merchantId, id).size());
        String token = jdbc.queryForObject("select authorizer_access_token from in_wx_public_user_info where id = ?", String.class, id);
        JSONObject menu = JSON.parseObject(HttpService.sendPost(STUB.url() + "/cgi-bin/menu/get?access_token=" + token, "")).getJSONObject("menu");
        JSONObject card = menu.getJSONArray("button").getJSONObject(0);
        assertEquals(List.of("view", "http://127.0.0.1:8080/card/7"), List.of(card.getString("type"), card.getString("url")));
        assertEquals("http://127.0.0.1:8080/card/shelves?merchantId=8", menu.getJSONArray("button").getJSONObject(1).getJSONArray("sub_button").getJSONObject(0).getString("url"));
    }

    @Test
    void submitButtonReportsWeChatsRefusalOfAnUnknownToken() {
        // The stub refuses an empty access token, and the refusal text 'invalid credential'
        // becomes the exception message.
        assertEquals("invalid credential", assertThrows(WxPublicHttpException.class, () -> menus.submitButton("{\"button\":[]}", "")).getMessage());
    }

    @Test
    void deleteMenuDeletesASubMenuOrATopMenuWithItsSubMenus() throws Exception {
        long id = authorizedAccount(merchantId);
        menus.saveButton(command(id, "[{name:'top',sub_button:[{type:'view',name:'a',url:'http://a'},{type:'view',name:'b',url:'http://b'}]}]"));
        WxPublicMenuDto top = query.buttonInfo(merchantId, id).get(0);
        DeleteMenuCommand foreign = delete(top.getId());
        foreign.setMerchantId(merchantId + 1);
        // The foreign merchant is refused before anything is deleted, because both children are
        // still there.
        assertThrows(WxPublicNoException.class, () -> menus.deleteMenu(foreign));
        assertEquals(2, query.selectAllMenuByPid(top.getId().longValue()).size());
        // Deleting a sub button removes only that button. Deleting the top button then removes it
        // and its remaining child. Deleting the same id again throws WxPublicIsMenuNoException.
        menus.deleteMenu(delete(top.getSub_button().get(0).getId()));
        assertEquals(1, query.selectAllMenuByPid(top.getId().longValue()).size());
        menus.deleteMenu(delete(top.getId()));
        assertTrue(query.buttonInfo(merchantId, id).isEmpty());
        assertTrue(query.selectAllMenuByPid(top.getId().longValue()).isEmpty());
        assertThrows(WxPublicIsMenuNoException.class, () -> menus.deleteMenu(delete(top.getId())));
    }

    /**
     * Turns a button id, which the DTO gives as an Integer, into a delete command for this class's
     * merchant.
     */
    private DeleteMenuCommand delete(Integer id) {
        DeleteMenuCommand command = new DeleteMenuCommand();
        command.setId(id.longValue());
        command.setMerchantId(merchantId);
        return command;
    }
}
