package com.qq.weixin.mp.aes;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for WeChat's message-encryption class, which no registry serves: written from WeChat's
 * published message-encryption format, with only what the program calls. The signature is the
 * SHA-1 of the sorted token, timestamp, nonce and ciphertext; the ciphertext is AES-256-CBC (key
 * Base64-decoded from encodingAesKey + "=", IV its first 16 bytes, PKCS#7 padding to 32 bytes) of
 * 16 random bytes, the message's 4-byte big-endian length, the message and the appid.
 */
public class WXBizMsgCrypt {

    private static final Pattern ENCRYPT = Pattern.compile("<Encrypt>(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</Encrypt>", Pattern.DOTALL);

    private final String token;

    private final byte[] aesKey;

    private final String appId;

    public WXBizMsgCrypt(String token, String encodingAesKey, String appId) {
        this.token = token;
        this.aesKey = Base64.getDecoder().decode(encodingAesKey + "=");
        this.appId = appId;
    }

    /**
     * Checks the signature of the Encrypt element of postData and returns the message it holds.
     */
    public String decryptMsg(String msgSignature, String timeStamp, String nonce, String postData) throws GeneralSecurityException {
        Matcher matcher = ENCRYPT.matcher(postData);
        String encrypt = matcher.find() ? matcher.group(1).trim() : "";
        String[] parts = {token, timeStamp, nonce, encrypt};
        Arrays.sort(parts);
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8));
        if (!HexFormat.of().formatHex(digest).equals(msgSignature)) {
            throw new SignatureException("signature mismatch");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(aesKey, 0, 16));
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encrypt));
        int end = plain.length - (plain[plain.length - 1] & 0xff);
        int length = ByteBuffer.wrap(plain, 16, 4).getInt();
        String message = new String(plain, 20, length, StandardCharsets.UTF_8);
        if (!appId.equals(new String(plain, 20 + length, end - 20 - length, StandardCharsets.UTF_8))) {
            throw new GeneralSecurityException("appid mismatch");
        }
        return message;
    }
}
