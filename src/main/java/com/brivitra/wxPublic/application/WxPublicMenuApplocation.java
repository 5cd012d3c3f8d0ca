/*
 * Application service for a public account's custom menu: it stores the submitted menu tree,
 * publishes it to the WeChat menu API and deletes stored menus. saveButton, submit and deleteMenu
 * call checkPublic, which asks WxPublicMenuService to validate the account against the merchant
 * and returns the string submit uses as the access token. Menus form a two-level tree in
 * WxPublicMenuRepository, where parent id 0 marks a top-level button and a sub button stores its
 * top-level button's id. submit runs saveButton before rewriting card types, so stored rows keep
 * the original types while the posted JSON uses view.
 */
package com.brivitra.wxPublic.application;

import com.alibaba.fastjson.JSON;
import com.brivitra.domain.wxPublicMenu.model.WxPublicMenu;
import com.brivitra.domain.wxPublicMenu.model.WxPublicMenuId;
import com.brivitra.domain.wxPublicMenu.model.WxPublicMenuRepository;
import com.brivitra.domain.wxPublicMenu.service.WxPublicMenuService;
import com.brivitra.domain.wxPublicUserInfo.model.WxPublicUserInfoId;
import com.brivitra.domain.wxPublicUserInfo.model.exception.WxPublicHttpException;
import com.brivitra.domain.wxPublicUserInfo.model.exception.WxPublicIsMenuNoException;
import com.brivitra.domain.wxPublicUserInfo.model.exception.WxPublicNoException;
import com.brivitra.partner.platform.model.InWXPublicMenu;
import com.brivitra.wxPublic.application.command.DeleteMenuCommand;
import com.brivitra.wxPublic.application.command.SavePublicMenuCommand;
import com.brivitra.wxPublic.query.WxPublicMenuQuery;
import com.brivinia.merchant.common.HttpService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class WxPublicMenuApplocation {

    private static final Logger log = LoggerFactory.getLogger(WxPublicMenuApplocation.class);
    @Autowired
    private WxPublicMenuRepository wxPublicMenuRepository;
    @Autowired
    private WxPublicMenuQuery wxPublicMenuQuery;
    @Autowired
    private WxPublicMenuService wxPublicMenuService;

    /**
     * Falls back to the public API host when wx.api.url is unset; the value already ends with the
     * access_token parameter name, so submitButton only appends the token.
     */
    @Value("${wx.api.url:https://api.weixin.qq.com}/cgi-bin/menu/create?access_token=")
    private String submitDiyButton;

    @Value("${wx.public.auth.token}")
    private String token;
    @Value("${wx.public.encoding.aeskey}")
    private String encodingAesKey;
    @Value("${wx.public.appId}")
    private String appId;
    @Value("${wx.public.auth.callback}")
    private String redirect_uri;
    //创建卡券URl
    @Value("${wx.cardURL}")
    private String cardURL;
    //上架卡券url
    @Value("${wx.card.shelvesUrl}")
    private String shelvesUrl;

    /**
     * Upserts each top-level button: an id means update the stored row, throwing
     * WxPublicNoException if it is gone, and no id means insert. Rows absent from the request are
     * neither updated nor deleted here.
     */
    public void saveButton(SavePublicMenuCommand savePublicMenuCommand){
        checkPublic(savePublicMenuCommand.getId(),savePublicMenuCommand.getMerchantId());
        //保存菜单
        for(SavePublicMenuCommand.publicMainDiy button : savePublicMenuCommand.getButtons()){
            if(button.getId()!=null){//存在主菜单id
                Long menuId = button.getId().longValue();
                if( button.getSub_button()!=null && button.getSub_button().size()!=0){//主菜单包含子菜单
                    WxPublicMenu wxPublicMenu=wxPublicMenuRepository.fromId(new WxPublicMenuId(menuId));
                    if(wxPublicMenu==null)throw new WxPublicNoException();
                    // A button with sub buttons is stored with only its name and parent id 0; type
                    // and target live on its children.
                    wxPublicMenu.editWxPublicMenu(new WxPublicMenuId(0L),new WxPublicUserInfoId(savePublicMenuCommand.getId()),button.getName());
                    wxPublicMenuRepository.update(wxPublicMenu);
                    for(SavePublicMenuCommand.publicSubDiy subButton :button.getSub_button()){
                        if(subButton.getId()!=null){
                            Long subMenuId = subButton.getId().longValue();
                            WxPublicMenu wxPublicSubMenu=wxPublicMenuRepository.fromId(new WxPublicMenuId(subMenuId));
                            if(wxPublicSubMenu==null)throw new WxPublicNoException();
                            // A leaf's target is its url when that is non-null and non-empty,
                            // otherwise its media_id; for example, url "" with media_id "m1"
                            // stores "m1".
                            wxPublicSubMenu.editWxPublicAllMenu(new WxPublicMenuId(menuId),new WxPublicUserInfoId(savePublicMenuCommand.getId()),
                                    subButton.getType(),subButton.getName(),(subButton.getUrl()!=null&&!"".equals(subButton.getUrl()))?subButton.getUrl():subButton.getMedia_id());
                            // Sets the sub menu's own id again right before update, so the update
                            // is keyed on that row.
                            wxPublicSubMenu.setId(new WxPublicMenuId(subMenuId));
                            wxPublicMenuRepository.update(wxPublicSubMenu);
                        }else{
                            // A new sub button under an existing top-level button is inserted with
                            // that button's id as its parent.
                            WxPublicMenu wxPublicSubMenu=new WxPublicMenu(new WxPublicMenuId(menuId),new WxPublicUserInfoId(savePublicMenuCommand.getId()),
                                    subButton.getType(),subButton.getName(),(subButton.getUrl()!=null&&!"".equals(subButton.getUrl()))?subButton.getUrl():subButton.getMedia_id());
                            wxPublicMenuRepository.save(wxPublicSubMenu);
                        }
                    }
                }else {//主菜单不包含子菜单
                    // A top-level button without sub buttons is itself a leaf, so type, name and
                    // target are all written with parent id 0; sub rows stored earlier under this
                    // id are left in place.
                    WxPublicMenu wxPublicMenu=wxPublicMenuRepository.fromId(new WxPublicMenuId(menuId));
                    if(wxPublicMenu==null)throw new WxPublicNoException();
                    wxPublicMenu.editWxPublicAllMenu(new WxPublicMenuId(0L),new WxPublicUserInfoId(savePublicMenuCommand.getId()),
                            button.getType(),button.getName(),(button.getUrl()!=null&&!"".equals(button.getUrl()))?button.getUrl():button.getMedia_id());
                    wxPublicMenuRepository.update(wxPublicMenu);
                }
            }else {//不存在主菜单id
                if(button.getSub_button()!=null && button.getSub_button().size()!=0){//主菜单包含子菜单
                    WxPublicMenu wxPublicMenu=new WxPublicMenu(new WxPublicMenuId(0L),new WxPublicUserInfoId(savePublicMenuCommand.getId()),button.getName());
                    wxPublicMenuRepository.save(wxPublicMenu);
                    for(SavePublicMenuCommand.publicSubDiy subButton :button.getSub_button()){
                        // The parent id is read from wxPublicMenu after save, so save must have
                        // set the generated id on that object for the children to link to it.
                        WxPublicMenu wxPublicAllMenu=new WxPublicMenu(new WxPublicMenuId(wxPublicMenu.getId().getId()),new WxPublicUserInfoId(savePublicMenuCommand.getId()),subButton.getType(),subButton.getName(),
                                (subButton.getUrl()!=null&&!"".equals(subButton.getUrl()))?subButton.getUrl():subButton.getMedia_id());
                        wxPublicMenuRepository.save(wxPublicAllMenu);
                    }
                }else {//主菜单不包含子菜单
                   WxPublicMenu wxPublicMenu=new WxPublicMenu(new WxPublicMenuId(0L),new WxPublicUserInfoId(savePublicMenuCommand.getId()),
                           button.getType(),button.getName(),(button.getUrl()!=null&&!"".equals(button.getUrl()))?button.getUrl():button.getMedia_id());
                   wxPublicMenuRepository.save(wxPublicMenu);
                }
            }
        }
    }



    /**
     * Checks the account, persists the tree through saveButton, then mutates the same command in
     * place into the payload; saveButton therefore sees the card types and raw urls, and
     * checkPublic runs twice.
     */
    public void submit(SavePublicMenuCommand savePublicMenuCommand) throws Exception {

        String token =checkPublic(savePublicMenuCommand.getId(),savePublicMenuCommand.getMerchantId());
        //保存菜单
        this.saveButton(savePublicMenuCommand);
        //提交菜单
        for(SavePublicMenuCommand.publicMainDiy button :savePublicMenuCommand.getButtons()){
            // Ids are nulled after saving; fastjson skips null fields by default, so database ids
            // do not appear in the posted JSON.
            button.setId(null);
            // Card types are rewritten only on leaves, so a top-level button with sub buttons
            // keeps its type. cardShelves and cardUrl become view, with the configured prefix
            // placed before the stored value; for example, cardUrl with url "x" becomes view with
            // cardURL followed by "x".
            if(button.getSub_button()==null || button.getSub_button().size()==0){
                if(button.getType().equals("cardShelves")){
                    button.setType("view");
                    button.setUrl(shelvesUrl+button.getUrl());
                }
                if(button.getType().equals("cardUrl")){
                    button.setType("view");
                    button.setUrl(cardURL+button.getUrl());
                }
            }
            if(button.getSub_button()!=null && button.getSub_button().size()!=0){
                for(SavePublicMenuCommand.publicSubDiy subButton : button.getSub_button()){
                    subButton.setId(null);
                    if(subButton.getType().equals("cardUrl")){
                        subButton.setType("view");
                        subButton.setUrl(cardURL+subButton.getUrl());
                    }
                    if(subButton.getType().equals("cardShelves")){
                        subButton.setType("view");
                        subButton.setUrl(shelvesUrl+subButton.getUrl());
                    }
                }
            }
        }
        // Wraps the list under a single "button" key, the body shape of the menu create call.
        Map<String, Object> map = new HashMap<>();
        map.put("button", savePublicMenuCommand.getButtons());
        String json = JSON.toJSONString(map);
        log.info("菜单数据+++++++++++++++" + json);
        submitButton(json,token);
    }

    /**
     * Posts the JSON to the create URL with the token appended, then throws WxPublicHttpException
     * in both branches: with "发布成功" when errmsg is "ok", otherwise with the returned errmsg, so
     * the caller learns the outcome from that exception's message.
     */
    public void submitButton(String buttons,String token) throws Exception {
        String result = HttpService.sendPost(submitDiyButton+token,buttons);
        log.info("新建菜单返回数据++++++++++++" + result);
        Map map = JSON.parseObject(result, Map.class);
        if ("ok".equals(map.get("errmsg"))) {
            throw new WxPublicHttpException("发布成功");
        } else {
            throw new WxPublicHttpException(map.get("errmsg").toString());
        }
    }


    /**
     * Looks the menu up by id before any check, so an unknown id throws WxPublicIsMenuNoException;
     * otherwise the menu's own account is validated against the merchant.
     */
    public void deleteMenu(DeleteMenuCommand deleteMenuCommand) {
        WxPublicMenu menu= wxPublicMenuRepository.fromId(new WxPublicMenuId(deleteMenuCommand.getId()));
        if(menu!=null){
            checkPublic(menu.getPublicUserId().getId(),deleteMenuCommand.getMerchantId());
            // A non-zero parent id marks a sub button, which is removed alone; for a top-level
            // button, every row selectAllMenuByPid returns for its id is deleted first, then the
            // button itself.
            if(menu.getPId().getId()!=0){
                wxPublicMenuRepository.delete(new WxPublicMenuId(deleteMenuCommand.getId()));
            }else{
                List<InWXPublicMenu> inWXPublicMenus = wxPublicMenuQuery.selectAllMenuByPid(deleteMenuCommand.getId());
                for(InWXPublicMenu publicMenu : inWXPublicMenus){
                    wxPublicMenuRepository.delete(new WxPublicMenuId(publicMenu.getId()));
                }
                wxPublicMenuRepository.delete(new WxPublicMenuId(deleteMenuCommand.getId()));
            }
        }else{
            throw new WxPublicIsMenuNoException();
        }
    }

    /**
     * Delegates to WxPublicMenuService; the returned string is what submit passes on as the access
     * token.
     */
    private String checkPublic(Long publicUserInfoId,Long merchantId){
       return wxPublicMenuService.checkPublic(publicUserInfoId,merchantId);
    }
}
