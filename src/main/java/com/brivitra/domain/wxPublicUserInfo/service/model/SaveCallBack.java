/*
 * Query parameters of a WeChat callback plus the raw body stream, which saveCallBack reads once.
 */
package com.brivitra.domain.wxPublicUserInfo.service.model;

import lombok.Data;

import javax.servlet.ServletInputStream;

@Data
public class SaveCallBack {

    private String appid;

    private String msg_signature;

    private String timestamp;

    private String nonce;

    private ServletInputStream inputStream;
}
