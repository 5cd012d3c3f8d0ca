/*
 * Fetches one page of box configurations from the PolyTax remote service, not the local database,
 * and returns it as a PagingResult. getPageList caps the page size, then builds a list request
 * with the configured app id, the name filter and the paging values. It sends the request through
 * a client built from the app secret, then copies the total and the config list into the result,
 * or throws when the call did not succeed.
 */
package com.brivitra.config.query;

import com.alibaba.fastjson.JSON;
import com.brivitra.partner.platform.common.basic.PagingResult;
import com.brivitra.config.dal.mapper.BoxConfigMapper;
import com.brivitra.config.query.condition.BoxConfigCondition;
import com.brivitra.polytax.utils.PolyTaxClient;
import com.brivitra.polytax.utils.PolyTaxModelClient;
import com.brivitra.publicconfig.request.ClientBoxConfigListRequest;
import com.brivitra.publicconfig.response.ClientBoxConfigList;
import com.brivitra.publicconfig.response.ClientBoxConfigListResponse;
import com.brivinia.partner.platform.service.exception.BaseException;

import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class BoxConfigQuery {

    private static final Logger log = Logger.getLogger(BoxConfigQuery.class.getName());

    /**
     * Passed to the PolyTax model client constructor, while APPID below is set on each request
     * instead.
     */
    @Value("${polytax.appSecret}")
    private String APPSECRET;
    @Value("${polytax.appId}")
    private String APPID;

    @Autowired
    private BoxConfigMapper boxConfigMapper;
    


    public PagingResult<ClientBoxConfigList> getPageList(BoxConfigCondition boxConfigCondition) throws Exception {
        PagingResult<ClientBoxConfigList> result = new PagingResult<>();
        // Caps the page size at 20 by writing back into the caller's condition, so a request for
        // 50 is sent as 20 and the caller's object also holds 20 afterwards.
        if(20 < boxConfigCondition.getPageSize()){
            boxConfigCondition.setPageSize(20);
        }

        ClientBoxConfigListRequest clientBoxConfigListRequest = new ClientBoxConfigListRequest();
        PolyTaxClient polyClient = new PolyTaxModelClient(this.APPSECRET);
        clientBoxConfigListRequest.setAppId(this.APPID);
        clientBoxConfigListRequest.setName(boxConfigCondition.getName());
        clientBoxConfigListRequest.setPageNumber(boxConfigCondition.getPageNumber());
        clientBoxConfigListRequest.setPageSize(boxConfigCondition.getPageSize());
        ClientBoxConfigListResponse clientBoxConfigListResponse = polyClient.execute(clientBoxConfigListRequest);
        log.info("收银台获取配置文件返回："+ JSON.toJSONString(clientBoxConfigListResponse) + "...");
        // A missing response, or an isSuccess flag that is null or anything other than exactly
        // "T", ends in BaseException, so callers never receive an empty result for a failed call.
        if(clientBoxConfigListResponse!=null&&"T".equals(clientBoxConfigListResponse.getIsSuccess())){
            result.setTotal(clientBoxConfigListResponse.getTotal());
            result.setItems(clientBoxConfigListResponse.getConfigList());
        }else{
            throw new BaseException("000001", "获取配置失败");
        }

        return result;
    }

}
