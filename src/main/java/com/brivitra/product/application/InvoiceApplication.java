/*
 * Connects merchant product handling to a remote invoice service whose base address, app id and
 * secret come from the injected StartConfigUtils. Three read methods post JSON to fixed paths
 * under that address and return the response's data field as a string, or null when the success
 * flag is false; any exception there becomes BaseException 500001. Two write methods send SDK
 * requests through a DefaultClient built from the address and secret, each with a fresh 32-digit
 * nonce and the app id. After a successful application, commitInfo also creates or advances the
 * merchant's ProductAudit record; the class holds no other state.
 */
package com.brivitra.product.application;

import com.alibaba.fastjson.JSON;
import org.springframework.beans.BeanUtils;
import com.brivinia.merchant.common.RandomDigital;
import com.brivitra.domain.merchant.model.Merchant;
import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.product.product.ProductId;
import com.brivitra.domain.product.productAudit.ProductAudit;
import com.brivitra.domain.product.productAudit.ProductAuditRepository;
import com.brivitra.product.application.command.InvoiceAddCommand;
import com.brivitra.product.application.command.InvoiceQuerySetCommand;
import com.brivitra.product.application.command.InvoiceSetCommand;
import com.brivitra.signsdk.DefaultClient;
import com.brivitra.signsdk.request.invoice.InvoiceSetRequest;
import com.brivitra.signsdk.request.invoice.MerchantApplyRequest;
import com.brivitra.signsdk.response.GenerateResponse;
import com.brivinia.customer.product.start.utils.HttpUtils;
import com.brivinia.merchant.common.StartConfigUtils;
import com.brivinia.merchant.common.VlidateDomainUtils;
import com.brivinia.partner.platform.service.exception.BaseException;

import java.util.Date;
import java.util.Objects;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InvoiceApplication {

    /**
     * Request and response payloads for both SDK calls are logged in full at info level.
     */
    private static final Logger log = LoggerFactory.getLogger(InvoiceApplication.class);

    private final ProductAuditRepository productAuditRepository;
    private final StartConfigUtils startConfigUtils;

    @Autowired
    public InvoiceApplication(ProductAuditRepository productAuditRepository, StartConfigUtils startConfigUtils) {
        this.productAuditRepository = productAuditRepository;
        this.startConfigUtils = startConfigUtils;
    }

    /**
     * Posts an empty body, so the form list returned does not depend on the caller.
     */
    public String getList() throws Exception {
        // Runs before the try block, so anything it throws reaches the caller unwrapped rather
        // than as 500001.
        VlidateDomainUtils.vliDateDomain(startConfigUtils.invoiceApi);
        try {
            String result = HttpUtils.post(startConfigUtils.invoiceApi + "/api/form/list", "");
            JSONObject jsonobject = JSONObject.fromObject(result);
            Boolean success = jsonobject.getBoolean("success");
            String data = null;
            // A false flag is not treated as an error: the caller gets null and must check for it.
            if (success) {
                data = jsonobject.getString("data");
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException("500001","发票服务运行异常,请稍后再试");
        }
    }

    /**
     * Sends the merchant's application first and touches the audit table only if the remote call
     * reports success, so a rejected application leaves local state unchanged.
     */
    public void commitInfo(InvoiceAddCommand command, Merchant merchant) throws Exception {

        VlidateDomainUtils.vliDateDomain(startConfigUtils.invoiceApi);
        //构建请求数据
        MerchantApplyRequest merchantApplyRequest = new MerchantApplyRequest();
        // Same-named properties are copied first; the setters below then override merchant
        // identity and the four fields that are sent as strings.
        BeanUtils.copyProperties(command,merchantApplyRequest);
        merchantApplyRequest.setMerchantNum(merchant.getFlagId());
        merchantApplyRequest.setMerchantName(merchant.getName());
        merchantApplyRequest.setContact(merchant.getContact().getName());
        merchantApplyRequest.setMerchantPhone(merchant.getContact().getMobilePhone());
        merchantApplyRequest.setNonceStr(RandomDigital.randomOnlyNumber(32));
        // A null command value becomes an empty string rather than the text "null".
        merchantApplyRequest.setDepositType(command.getDepositType() == null ? "" :command.getDepositType().toString());
        merchantApplyRequest.setDeviceType(command.getDeviceType() == null ? "" :command.getDeviceType().toString());
        merchantApplyRequest.setEnable(command.getEnable() == null ? "" :command.getEnable().toString());
        merchantApplyRequest.setTaxpayerTypeNumber(command.getTaxpayerTypeNumber() == null ? "" :command.getTaxpayerTypeNumber().toString());
        merchantApplyRequest.setAppid(this.startConfigUtils.appId);
        log.info("电子发票申请信息----->请求参数："+JSON.toJSONString(merchantApplyRequest));
        //调用接口
        DefaultClient defaultClient = new DefaultClient(this.startConfigUtils.invoiceApi,this.startConfigUtils.appSecret);
        GenerateResponse generateResponse = defaultClient.execute(merchantApplyRequest);
        //判断请求结果
        log.info("电子发票申请信息<-----响应结果："+JSON.toJSONString(generateResponse));
        // A null response and an unsuccessful one both take the throwing branch.
        if(Objects.nonNull(generateResponse) && generateResponse.getSuccess()) {
            //修改审核状态
            ProductAudit productAudit = productAuditRepository.fromMerchantIdAndProductId(merchant.getId().getId(),command.getProductId());
            if (null == productAudit){
                // A first application is stored as SUBMIT and ENABLED, with both dates set to now.
                productAudit = new ProductAudit(merchant.getId(),
                        new ProductId(command.getProductId()), ProductAudit.Status.SUBMIT,
                        ProductAudit.Enable.ENABLED, new Date(), new Date());
                productAuditRepository.save(productAudit);
            } else {
                // An audit already at SUCCESS is left as is, so applying again never downgrades an
                // approved product; any other status is moved to SUBMIT and saved.
                if (!productAudit.getStatus().equals(ProductAudit.Status.SUCCESS)){
                    productAudit.updateStatus(ProductAudit.Status.SUBMIT);
                    productAuditRepository.update(productAudit);
                }
            }

        } else {
            // Uses code 888888 with the service's error message, or a null message when no
            // response arrived.
            throw new BaseException("888888",Objects.isNull(generateResponse) ? null : generateResponse.getErrMsg());
        }

    }

    public String invoiceMerchantInfo(InvoiceAddCommand command) throws Exception {
        VlidateDomainUtils.vliDateDomain(startConfigUtils.invoiceApi);
        try {
            // The command is serialized as JSON and posted as the body, so its field names become
            // the request keys.
            String result = HttpUtils.post(startConfigUtils.invoiceApi + "/api/invoice-apply/info", String.valueOf(JSONObject.fromObject(command)));
            JSONObject jsonobject = JSONObject.fromObject(result);
            Boolean success = jsonobject.getBoolean("success");
            String data = null;
            if (success) {
                data = jsonobject.getString("data");
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException("500001","发票服务运行异常,请稍后再试");
        }
    }

    public void invoiceSet(InvoiceSetCommand invoiceSetCommand) throws Exception {
        VlidateDomainUtils.vliDateDomain(startConfigUtils.invoiceApi);
        // Text that cannot be parsed as a number fails here, before any range check, and not as a
        // BaseException.
        double minDouble = Double.parseDouble(invoiceSetCommand.getMinNum());
        double maxDouble = Double.parseDouble(invoiceSetCommand.getMaxNum());
        // Each bound must lie in 0 to 100000 inclusive; for example, a min of 100000 passes and
        // 100000.01 gets 500003.
        if (minDouble < 0){
            throw new BaseException("500002","最小值设置不能小于0");
        }
        if (minDouble > 100000 ){
            throw new BaseException("500003","最小值设置不能大于10万");
        }
        if (maxDouble < 0){
            throw new BaseException("500004","最大值设置不能小于0");
        }
        if (maxDouble > 100000){
            throw new BaseException("500005","最大值设置不能大于10万");
        }
        // The order check is skipped when max is 0: min 500 with max 0 passes, while min 500 with
        // max 200 gets 500006.
        if (maxDouble > 0 && maxDouble < minDouble){
            throw new BaseException("500006","最小值不能大于最大值");
        }
        //构建请求参数
        InvoiceSetRequest invoiceSetRequest = new InvoiceSetRequest();
        // Copies the remaining same-named fields; enable is then set explicitly as a string.
        BeanUtils.copyProperties(invoiceSetCommand,invoiceSetRequest);
        invoiceSetRequest.setEnable(invoiceSetCommand.getEnable().toString());
        invoiceSetRequest.setNonceStr(RandomDigital.randomOnlyNumber(32));
        invoiceSetRequest.setAppid(this.startConfigUtils.appId);
        log.info("设置发票----->请求参数："+JSON.toJSONString(invoiceSetRequest));
        //调用接口
        DefaultClient defaultClient = new DefaultClient(this.startConfigUtils.invoiceApi,this.startConfigUtils.appSecret);
        GenerateResponse generateResponse = defaultClient.execute(invoiceSetRequest);
        //判断请求结果
        log.info("设置发票<-----响应结果请求参数："+ JSON.toJSONString(generateResponse));
        // Success simply returns, and the service's reply is not otherwise read.
        if(!Objects.isNull(generateResponse) && generateResponse.getSuccess()) {
            return;
        } else {
            // Any failed reply reuses code 500001, as the read methods do, but carries the
            // service's own error message.
            throw new BaseException("500001",Objects.isNull(generateResponse) ? null : generateResponse.getErrMsg());
        }
    }

    public String queryInvoiceSet(InvoiceQuerySetCommand command) throws Exception {
        VlidateDomainUtils.vliDateDomain(startConfigUtils.invoiceApi);
        try {
            // Same pattern as invoiceMerchantInfo, posting the query command to the settings
            // endpoint and returning its data as a string.
            String result = HttpUtils.post(startConfigUtils.invoiceApi + "/api/invoice-query-set", String.valueOf(JSONObject.fromObject(command)));
            JSONObject jsonobject = JSONObject.fromObject(result);
            Boolean success = jsonobject.getBoolean("success");
            String data = null;
            if (success) {
                data = jsonobject.getString("data");
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException("500001","发票服务运行异常,请稍后再试");
        }
    }
}
