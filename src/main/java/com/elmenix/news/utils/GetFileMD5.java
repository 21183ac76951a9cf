/*
 * Computes a file's MD5 digest as a 32-character lowercase hex string, reading the file in 8 KB
 * chunks through one MessageDigest shared by every call.
 */
package com.elmenix.news.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GetFileMD5 {
    /**
     * Created once when the class loads and shared by every call; getMD5 resets it first, so calls
     * from several threads must not overlap.
     */
    static MessageDigest MD5 = null;

    static {
        try {
            MD5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ne) {
            ne.printStackTrace();
        }
    }

    public static String getMD5(File file) {
        // Stays null, and is returned as null, when the file does not exist or reading fails.
        String md5 = null;
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                int len = 0;
                byte[] buffer = new byte[8192];
                MD5.reset();
                while ((len = fileInputStream.read(buffer)) != -1) {
                    MD5.update(buffer, 0, len);
                }
                byte[] bytes = MD5.digest();
                if (bytes != null) {
                    StringBuffer sb = new StringBuffer();
                    for (byte b : bytes) {
                        // Masking with 0xff keeps the byte unsigned: byte -1 becomes 255 and gives
                        // "ff", not "ffffffff", while 0x0a gives "a", which is padded below to
                        // "0a".
                        String s = Integer.toHexString(0xff & (int) b);
                        if (s.length() == 1) {      //每个字节用16进制表示的话，使用两个字符，所以少于两个字符的话，需要在左边补0
                            sb.append("0");
                        }
                        sb.append(s);
                    }
                    md5 = sb.toString();
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return md5;
    }

}
