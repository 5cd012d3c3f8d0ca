/*
 * Builds a paged list of news materials for one public account, after checking that the account
 * belongs to the merchant and is authorised. The total count and the page of materials come from
 * custom mapper queries. Each material's detail rows are then loaded, and each detail becomes one
 * news item. A thumbnail is taken from the linked stored image when one exists, and otherwise from
 * the stored thumbnail URL.
 */
package com.brivitra.wxPublic.query;

import com.brivitra.domain.upload.service.UploadFileService;
import com.brivitra.domain.wxPublicUserInfo.model.analyze.wx_public.MaterialContent;
import com.brivitra.domain.wxPublicUserInfo.model.analyze.wx_public.MaterialInfo;
import com.brivitra.domain.wxPublicUserInfo.model.analyze.wx_public.WxPublicMaterials;
import com.brivitra.partner.platform.common.basic.PagingResult;
import com.brivitra.partner.platform.dao.InWXOssImageRelationMapper;
import com.brivitra.partner.platform.dao.InWXPublicMaterialDetailMapper;
import com.brivitra.partner.platform.dao.InWXPublicMaterialMapper;
import com.brivitra.partner.platform.dao.InWXPublicUserInfoMapper;
import com.brivitra.partner.platform.model.InWXOssImageRelation;
import com.brivitra.partner.platform.model.InWXOssImageRelationExample;
import com.brivitra.partner.platform.model.InWXPublicMaterial;
import com.brivitra.partner.platform.model.InWXPublicMaterialDetail;
import com.brivitra.partner.platform.model.InWXPublicMaterialDetailExample;
import com.brivitra.partner.platform.model.InWXPublicMaterialExample;
import com.brivitra.wxPublic.dal.mapper.WxPublicMaterialMapper;
import com.brivitra.wxPublic.query.condition.WxPublicMaterialCondition;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WxPublicMaterialQuery {

	@Autowired
	private InWXPublicMaterialDetailMapper inWXPublicMaterialDetailMapper;

	@Autowired
	private InWXPublicMaterialMapper inWXPublicMaterialMapper;

	@Autowired
	private InWXPublicUserInfoMapper inWXPublicUserInfoMapper;

	@Autowired
	private WxPublicMaterialMapper wxPublicMaterialMapper;

	@Autowired
	private InWXOssImageRelationMapper inWXOssImageRelationMapper;

	@Autowired
	private UploadFileService uploadFileService;

	@Autowired
	private WxPublicMenuQuery wxPublicMenuQuery;

	/**
	 * Throws the exceptions of isMerchantPublic before any material is read when the account fails
	 * its check.
	 */
	public PagingResult<WxPublicMaterials> getNewsList(WxPublicMaterialCondition wxPublicMaterialCondition) throws Exception {
		
		PagingResult<WxPublicMaterials> pagingResult = new PagingResult<WxPublicMaterials>();

		wxPublicMenuQuery.isMerchantPublic(wxPublicMaterialCondition.getId(),wxPublicMaterialCondition.getMerchantId());

		InWXPublicMaterialExample inWXPublicMaterialExample = new InWXPublicMaterialExample();
		inWXPublicMaterialExample.createCriteria().andPublicUserIdEqualTo(wxPublicMaterialCondition.getId()).andIsUpdateEqualTo("1");
		inWXPublicMaterialMapper.selectByExample(inWXPublicMaterialExample);
		
		// The total is counted over the whole title-filtered set, not over the page, so that
		// callers can compute the number of pages.
		int totalCount = wxPublicMaterialMapper.searchMaterialTotalNum(wxPublicMaterialCondition.getId(), wxPublicMaterialCondition.getTitle());
		pagingResult.setTotal(totalCount);
		// The condition's MySQL query string is passed as the limit parameter, so this call
		// returns only the requested page.
		List<InWXPublicMaterial> inWXPublicMaterials = wxPublicMaterialMapper.searchMaterial(wxPublicMaterialCondition.getId(), wxPublicMaterialCondition.getMysqlQueryCondition(), wxPublicMaterialCondition.getTitle());
		List<WxPublicMaterials> wxPublicMaterials = new ArrayList<>();
		for (InWXPublicMaterial inWXPublicMaterial : inWXPublicMaterials) {
			WxPublicMaterials wxPublicMaterial = new WxPublicMaterials();
			wxPublicMaterial.setMedia_id(inWXPublicMaterial.getMediaId());
			InWXPublicMaterialDetailExample inWXPublicMaterialDetailExample = new InWXPublicMaterialDetailExample();
			inWXPublicMaterialDetailExample.createCriteria().andMediaIdEqualTo(inWXPublicMaterial.getMediaId());
			List<InWXPublicMaterialDetail> details = inWXPublicMaterialDetailMapper.selectByExample(inWXPublicMaterialDetailExample);
			// Content and its item list are created before the loop, so a material with no detail
			// rows still yields an empty news_item list rather than null.
			wxPublicMaterial.setContent(new MaterialContent());
			wxPublicMaterial.getContent().setNews_item(new ArrayList<>());
			for (InWXPublicMaterialDetail materialDetail : details) {
				MaterialInfo materialInfo = new MaterialInfo();
				materialInfo.setTitle(materialDetail.getTitle());
				// A stored image linked to this account and thumbnail media id takes precedence
				// over the stored thumbnail URL.
				String url = getOssImageUrl(wxPublicMaterialCondition.getId(), materialDetail.getThumbMediaId());
				if (url != null) {
					materialInfo.setThumb_url(url);
				} else {
					materialInfo.setThumb_url(materialDetail.getThumbUrl());
				}
				materialInfo.setUrl(materialDetail.getUrl());
				materialInfo.setDigest(materialDetail.getDigest());
				wxPublicMaterial.getContent().getNews_item().add(materialInfo);
				// Set on every pass, so the material ends with the update time of its last detail
				// row; for example, with two details it keeps the second one's time.
				wxPublicMaterial.setUpdate_time(materialDetail.getUpdateTime());
			}
			wxPublicMaterials.add(wxPublicMaterial);
		}
		pagingResult.setItems(wxPublicMaterials);

		return pagingResult;
	}
	
	/**
	 * Looks up the image relation by account and media id, and returns the download URL of the
	 * first match, or null when there is none.
	 */
	private String getOssImageUrl(Long publicUserId, String mediaId) throws Exception {
		InWXOssImageRelationExample inWXOssImageRelationExample = new InWXOssImageRelationExample();
		inWXOssImageRelationExample.createCriteria().andPublicUserIdEqualTo(publicUserId).andMediaIdEqualTo(mediaId);
		List<InWXOssImageRelation> relations = inWXOssImageRelationMapper.selectByExample(inWXOssImageRelationExample);
		// When several relations match, only the first returned row is used.
		if (relations != null && relations.size() > 0) {
			return uploadFileService.getDownloadUrl(relations.get(0).getOssImageId());
		} else {
			return null;
		}
		
	}

}
