/*
 * Forwards cashier box configuration uploads and note edits to the PolyTax service through a
 * client built from the configured app secret. saveBoxConfig reads the command's stream into a
 * UTF-8 string, sends it with the file name and name, and returns the link and preview link from
 * the reply. editNote sends a note for a name and returns nothing. Both methods build a fresh
 * PolyTaxModelClient per call, log request and response as JSON, and accept only an isSuccess of
 * "T", throwing otherwise.
 */
package com.brivitra.config.application;

import com.alibaba.fastjson.JSON;
import com.brivitra.config.application.command.BoxConfigCommand;
import com.brivitra.config.application.command.EditNoteCommand;
import com.brivitra.config.dal.mapper.BoxConfigMapper;
import com.brivitra.domain.upload.model.UploadFlie;
import com.brivitra.domain.upload.service.UploadFileException;
import com.brivitra.polypay.GenerateResponse;
import com.brivitra.polytax.utils.PolyTaxClient;
import com.brivitra.polytax.utils.PolyTaxModelClient;
import com.brivitra.publicconfig.request.ClientBoxConfigEditNoteRequest;
import com.brivitra.publicconfig.request.UploadClientBoxConfigRequest;
import com.brivitra.publicconfig.response.UploadClientBoxConfigResponse;
import com.brivinia.partner.platform.service.exception.BaseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class BoxConfigApplication {

    private static final Logger log = LoggerFactory.getLogger(BoxConfigApplication.class);

    /**
     * Both values are injected from Spring properties: the secret builds each client and the app
     * ID is set on every request.
     */
    @Value("${polytax.appSecret}")
    private String  APPSECRET;
    @Value("${polytax.appId}")
    private String  APPID;

    
    @Autowired
    private  BoxConfigMapper boxConfigMapper;

    /**
     * A null command fails at once with UploadFileException; on success the returned UploadFlie
     * holds only the link and preview link from the response.
     */
    public UploadFlie saveBoxConfig(BoxConfigCommand boxConfigCommand){
        if(boxConfigCommand == null){
            throw new UploadFileException();
        }
        UploadFlie uploadFlie = new UploadFlie();
        UploadClientBoxConfigRequest uploadClientBoxConfigRequest = new UploadClientBoxConfigRequest();
        PolyTaxClient polyClient = new PolyTaxModelClient(APPSECRET);
        uploadClientBoxConfigRequest.setAppId(APPID);
        uploadClientBoxConfigRequest.setFileName(boxConfigCommand.getFileName());
        // The whole stream is read into memory before the request is sent, so the file content
        // travels as a string field of the request.
        uploadClientBoxConfigRequest.setInputStreamString(InputStream2String(boxConfigCommand.getInputStream()));
        uploadClientBoxConfigRequest.setName(boxConfigCommand.getName());
        log.info("收银台提交配置文件请求："+ JSON.toJSONString(uploadClientBoxConfigRequest) + "...");
        UploadClientBoxConfigResponse uploadClientBoxConfigResponse = polyClient.execute(uploadClientBoxConfigRequest);
        log.info("收银台提交配置文件返回："+ JSON.toJSONString(uploadClientBoxConfigResponse) + "...");
        // Success needs a non-null response whose isSuccess is exactly "T"; a null response or any
        // other value falls through to the exception below.
        if(uploadClientBoxConfigResponse != null && "T".equals(uploadClientBoxConfigResponse.getIsSuccess())){
            uploadFlie.setLink(uploadClientBoxConfigResponse.getLink());
            uploadFlie.setPreviewLink(uploadClientBoxConfigResponse.getPreviewLink());
            return uploadFlie;
        }
        throw new UploadFileException();
    }

    /**
     * Reports both null input and a failed reply as BaseException with code 000001, so callers get
     * the same error for either case.
     */
    public void editNote(EditNoteCommand editNoteCommand){
        if(editNoteCommand == null){
            throw new BaseException("000001","修改失败");
        }
        ClientBoxConfigEditNoteRequest clientBoxConfigEditNoteRequest = new ClientBoxConfigEditNoteRequest();
        PolyTaxClient polyClient = new PolyTaxModelClient(APPSECRET);
        clientBoxConfigEditNoteRequest.setAppId(APPID);
        clientBoxConfigEditNoteRequest.setNote(editNoteCommand.getNote());
        clientBoxConfigEditNoteRequest.setName(editNoteCommand.getName());
        log.info("收银台提交配置文件请求："+ JSON.toJSONString(clientBoxConfigEditNoteRequest) + "...");
        GenerateResponse generateResponse = polyClient.execute(clientBoxConfigEditNoteRequest);
        log.info("收银台提交配置文件返回："+ JSON.toJSONString(generateResponse) + "...");
        // Same success test as saveBoxConfig: a null response or any isSuccess other than "T"
        // fails the edit.
        if(generateResponse == null || !"T".equals(generateResponse.getIsSuccess())){
            throw new BaseException("000001","修改失败");
        }
    }

    /**
     * Decodes the stream as UTF-8, line terminators included. An IOException is printed and fails
     * the upload with UploadFileException. Closing the stream is left to the caller.
     */
    private static String InputStream2String(InputStream in) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(in, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        BufferedReader br = new BufferedReader(reader);

        StringBuilder sb = new StringBuilder();
        // Reads in chunks of up to 4096 characters and appends only the count read, e.g. 10000
        // characters take reads of 4096, 4096 and 1808 before -1 ends the loop.
        char[] buffer = new char[4096];
        int length;
        try {
            while ((length = br.read(buffer)) != -1) {
                sb.append(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new UploadFileException();
        }
        // An empty stream gives an empty string, since the first read returns -1.
        return sb.toString();

    }
    
    

}
