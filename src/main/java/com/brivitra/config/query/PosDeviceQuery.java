/*
 * Serves upgrade files to POS devices from configured URLs. A device calls deviceVersion with its
 * current version and, if that differs from the configured one, gets back the new version and the
 * file size. It then calls deviceUpdate with that version, an offset and a length, and each call
 * downloads the whole file and returns the requested slice as Base64. xlfUpdate separately hands
 * out the DM68 update file address when the given version differs from the configured one.
 */
package com.brivitra.config.query;

import com.brivitra.config.query.condition.PosDeviceUpdateCondition;
import com.brivitra.config.query.condition.PosDeviceVersionCondition;
import com.brivitra.config.query.dto.PosDeviceUpdateDTO;
import com.brivitra.config.query.dto.PosDeviceVersionDTO;
import com.brivitra.domain.posDevice.exception.PosDeviceException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import java.util.Base64;

@Component
public class PosDeviceQuery {

    private static final Logger log = Logger.getLogger(PosDeviceQuery.class.getName());
    @Value("${pos.deviceFile:''}")
    private String deviceFile;

    @Value("${pos.deviceVersion:''}")
    private String deviceVersion;

    @Value("${pos.deviceType:''}")
    private String deviceType;

    @Value("${xlf.dm68.version.num:''}")
    private String xlfDm68VersionNum;

    @Value("${xlf.dm68.update.file:''}")
    private String xlfDm68UpdateFile;

    /**
     * pos设备版本查询
     *
     * @param condition
     * @return
     * @throws Exception
     */
    public PosDeviceVersionDTO deviceVersion(PosDeviceVersionCondition condition) throws Exception {
        PosDeviceVersionDTO versionInfoDTO = new PosDeviceVersionDTO();
        // Equality is the only test, so any other value, older, newer or null, is treated as
        // outdated and is offered the configured version.
        if (deviceVersion.equals(condition.getDeviceVersion())) {
            throw new PosDeviceException("10002", "未找到最新的版本");
        } else {
            versionInfoDTO.setFileTotal(getFileSize(deviceFile));
            versionInfoDTO.setNewVersion(deviceVersion);
        }
        return versionInfoDTO;
    }

    /**
     * pos设备升级命令
     *
     * @param condition
     * @return
     */
    public PosDeviceUpdateDTO deviceUpdate(PosDeviceUpdateCondition condition) {
        PosDeviceUpdateDTO updateDTO = new PosDeviceUpdateDTO();
        // Chunks are served only for the exact configured version, so a request naming any other
        // version is refused with 10003 and gets no bytes.
        if (deviceVersion.equals(condition.getNewVersion())) {
            String base = getFileStrFromUrl(deviceFile, condition.getOffset(), condition.getLength());
            updateDTO.setByteDate(base);
        } else {
            throw new PosDeviceException("10003", "未找到匹配的版本");
        }
        return updateDTO;
    }

    /**
     * 下载文件并返回指定片段的Base64编码.
     *
     * @param fileUrl
     * @return
     */
    public String getFileStrFromUrl(String fileUrl, int off, int len) {
        InputStream inStream = null;
        URLConnection conn = null;
        Base64.Encoder encoder = Base64.getEncoder();
        byte[] streamByte = null;
        try {
            URL url = new URL(fileUrl);
            conn = url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            inStream = conn.getInputStream();
            // 得到文件的二进制数据
            streamByte = readStream(inStream);

        } catch (Exception e) {
            // Any failure while opening or reading, such as a malformed URL or the 5-second
            // connect timeout, is printed to stderr and rethrown as PosDeviceException 10001.
            e.printStackTrace();
            throw new PosDeviceException("10001", "系统异常");
        }
        // The length is clipped to the bytes left after off: for a 1000-byte file, off 900 and len
        // 200 yield 100 bytes.
        return encoder.encodeToString(subBytes(streamByte, off, Math.min(len, streamByte.length - off)));
    }

    /**
     * 获取文件大小
     *
     * @return
     * @throws Exception
     */
    private Integer getFileSize(String fileUrl) throws Exception {
        URL url = new URL(fileUrl);
        URLConnection conn = url.openConnection();
        // getContentLength returns -1 when the length is not known, and that value goes straight
        // back to deviceVersion as the file total.
        Integer size = conn.getContentLength();
        conn.getInputStream().close();
        return size;

    }

    /**
     * 截取字节数组.
     *
     * @param data
     * @param off
     * @param len
     * @return
     */
    public byte[] subBytes(byte[] data, int off, int len) {
        // Copies data from off up to, but not including, off+len into a new array, so the caller
        // must keep that range inside data.
        byte[] bs = new byte[len];
        for (int i = off; i < off + len; i++) {
            bs[i - off] = data[i];
        }
        return bs;
    }

    /**
     * 将二进制流信息写入到字节数组
     *
     * @param inStream
     * @return
     * @throws Exception
     */
    public byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        // available() only sizes the buffer, with 1024 as the floor, and reading goes on until
        // read returns -1.
        byte[] buffer = new byte[Math.max(inStream.available(), 1024)];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        // Also closes the stream it was given, so the caller must not use it afterwards.
        inStream.close();
        return outSteam.toByteArray();
    }

    /**
     * dm68升级文件地址
     *
     * @param newVersion
     * @return
     */
    public String xlfUpdate(String newVersion) {
        // Works like deviceVersion: an empty version, or one equal to the configured DM68 number,
        // means no upgrade, and any other value gets the update file address.
        if(StringUtils.isEmpty(newVersion) || Objects.equals(xlfDm68VersionNum,newVersion)){
            throw new PosDeviceException("10002", "未找到最新的版本");
        }
        return xlfDm68UpdateFile;
    }
}
