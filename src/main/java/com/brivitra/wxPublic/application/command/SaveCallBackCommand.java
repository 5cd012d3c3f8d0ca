/*
 * Carries the query parameters and the raw POST body stream of one callback request for a given
 * appid, as Lombok-generated getters and setters.
 */
package com.brivitra.wxPublic.application.command;

import lombok.Data;

import javax.servlet.ServletInputStream;

@Data
public class SaveCallBackCommand {
    /** 微信appid */
    private String appid;
    /** 微信签名 */
    private String msg_signature;
    /** 微信创建时间戳 */
    private String timestamp;
    /** 微信随机数 */
    private String nonce;
    /** post请求body体 */
    private ServletInputStream inputStream;


}
