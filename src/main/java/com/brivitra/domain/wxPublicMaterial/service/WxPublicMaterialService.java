/*
 * Rebuilds a public account's stored news materials from WeChat. refreshNews first has
 * WxPublicMenuService.checkPublic confirm that the account belongs to the merchant and is
 * authorized, which also yields its access token. It then deletes the account's stored detail rows
 * and material rows. Next it pages through WeChat's batchget_material through
 * WxPublicDomainService.callApi and hands each listed item to save. The deletes and inserts run in
 * one Spring transaction.
 */
package com.brivitra.domain.wxPublicMaterial.service;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.domain.wxPublicMaterial.service.model.RefreshNews;
import com.brivitra.domain.wxPublicMenu.service.WxPublicMenuService;
import com.brivitra.domain.wxPublicUserInfo.model.analyze.wx_public.MaterialInfo;
import com.brivitra.domain.wxPublicUserInfo.model.analyze.wx_public.WxPublicMaterials;
import com.brivitra.domain.wxPublicUserInfo.service.WxPublicDomainService;
import com.brivitra.partner.platform.dao.InWXPublicMaterialDetailMapper;
import com.brivitra.partner.platform.dao.InWXPublicMaterialMapper;
import com.brivitra.partner.platform.model.InWXPublicMaterial;
import com.brivitra.partner.platform.model.InWXPublicMaterialDetail;
import com.brivitra.partner.platform.model.InWXPublicMaterialDetailExample;
import com.brivitra.partner.platform.model.InWXPublicMaterialExample;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import java.util.List;

@Service
public class WxPublicMaterialService {

    /**
     * Number of items requested on each batchget_material call; it is also the step size WeChat
     * pages by.
     */
    private static final int PAGE_SIZE = 20;

    @Autowired
    private WxPublicMenuService wxPublicMenuService;
    @Autowired
    private WxPublicDomainService wxPublicDomainService;
    @Autowired
    private InWXPublicMaterialMapper inWXPublicMaterialMapper;
    @Autowired
    private InWXPublicMaterialDetailMapper inWXPublicMaterialDetailMapper;

    /**
     * Replaces the account's stored news materials with every page WeChat lists.
     */
    @Transactional
    public void refreshNews(RefreshNews refreshNews) {
        // Runs before any delete, so an unknown or unauthorized account throws and leaves its
        // stored materials untouched.
        String token = wxPublicMenuService.checkPublic(refreshNews.getId(), refreshNews.getMerchantId());
        InWXPublicMaterialExample example = new InWXPublicMaterialExample();
        example.createCriteria().andPublicUserIdEqualTo(refreshNews.getId());
        // Detail rows are linked by media id, not by account id, so they are found through the
        // account's material rows and must be removed while those rows still exist.
        for (InWXPublicMaterial material : inWXPublicMaterialMapper.selectByExample(example)) {
            InWXPublicMaterialDetailExample detailExample = new InWXPublicMaterialDetailExample();
            detailExample.createCriteria().andMediaIdEqualTo(material.getMediaId());
            inWXPublicMaterialDetailMapper.deleteByExample(detailExample);
        }
        inWXPublicMaterialMapper.deleteByExample(example);

        // Paging trace: total_count 45 requests offsets 0, 20 and 40. The third page returns 5
        // items, offset becomes 45, and 45 >= 45 ends the loop.
        int offset = 0;
        while (true) {
            JSONObject page = wxPublicDomainService.callApi("/cgi-bin/material/batchget_material?access_token=" + token,
                    new JSONObject().fluentPut("type", "news").fluentPut("offset", offset).fluentPut("count", PAGE_SIZE));
            List<WxPublicMaterials> items = page.getJSONArray("item").toJavaList(WxPublicMaterials.class);
            for (WxPublicMaterials item : items) {
                save(refreshNews.getId(), item);
            }
            offset += items.size();
            // An empty page also stops the loop, so a total_count larger than what WeChat actually
            // returns cannot make the loop run forever.
            if (items.isEmpty() || offset >= page.getIntValue("total_count")) {
                return;
            }
        }
    }

    /**
     * Inserts one material row for the account, then one detail row per article in the item. Each
     * detail row carries the material's media id and update time, which is how it is found again
     * on the next refresh.
     */
    private void save(Long publicUserId, WxPublicMaterials item) {
        InWXPublicMaterial material = new InWXPublicMaterial();
        material.setPublicUserId(publicUserId);
        material.setMediaId(item.getMedia_id());
        material.setIsUpdate("1");
        inWXPublicMaterialMapper.insert(material);
        for (MaterialInfo info : item.getContent().getNews_item()) {
            InWXPublicMaterialDetail detail = new InWXPublicMaterialDetail();
            detail.setMediaId(item.getMedia_id());
            detail.setTitle(info.getTitle());
            detail.setThumbMediaId(info.getThumb_media_id());
            detail.setThumbUrl(info.getThumb_url());
            detail.setUrl(info.getUrl());
            detail.setDigest(info.getDigest());
            detail.setUpdateTime(item.getUpdate_time());
            inWXPublicMaterialDetailMapper.insert(detail);
        }
    }
}
