/*
 * Holds one block of a post being written, with plain read and write access. getBase64_data reads
 * the whole image file into memory and encodes it. It does not store the result in data; that is
 * left to the caller.
 */
package com.elmenix.news.community.bean;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 发帖正文的一块：type 为 "text"（data 为文字）或 "image"（localPath 为本地图片，发送前 data 换成它的 base64）
 */
public class TopicBean {
    private String type;
    private String data;
    private String localPath;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * 本地图片文件的 base64；读不到文件时为 ""
     */
    public String getBase64_data() {
        // A missing path, an unreadable file and an empty file all give "", so the caller cannot
        // tell them apart.
        if (localPath == null) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(localPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8192-byte chunks until read returns -1.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // NO_WRAP leaves out line breaks; the output has four characters for every three
            // bytes, for example a 3-byte file gives 4 characters.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            // The error is only printed; the caller sees an empty string.
            return "";
        } finally {
            // Runs after both success and failure; in stays null if the open failed, and a failed
            // close is only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
