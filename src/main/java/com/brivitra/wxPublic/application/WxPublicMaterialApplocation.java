/*
 * Thin application entry for public account material: refreshNews copies the command's same-named
 * properties onto a RefreshNews and hands it to WxPublicMaterialService, which does the work,
 * letting any exception reach the caller unchanged.
 */
package com.brivitra.wxPublic.application;

import com.brivitra.domain.wxPublicMaterial.service.WxPublicMaterialService;
import com.brivitra.domain.wxPublicMaterial.service.model.RefreshNews;
import com.brivitra.wxPublic.application.command.RefreshNewsCommand;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WxPublicMaterialApplocation {
    @Autowired
    private WxPublicMaterialService wxPublicMaterialService;


    public void refreshNews(RefreshNewsCommand refreshNewsCommand) throws Exception {
        RefreshNews refreshNews = new RefreshNews();
        BeanUtils.copyProperties(refreshNewsCommand, refreshNews);
        wxPublicMaterialService.refreshNews(refreshNews);
    }
}
