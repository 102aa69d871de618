/*
 * Hashes strings with MD5 into lowercase hex, for callers that need a stable digest of text.
 */
package com.mibelio.basic_commonbiz.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具类
 */
public class DgStringUtils {

    /**
     * MD5 of the UTF-8 bytes of str, as 32 lowercase hex digits.
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null str throws NullPointerException here. Encoding as UTF-8 gives the same bytes,
            // and so the same digest, on every platform.
            byte[] bytes = digest.digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a signed byte such as -1 into 255, so it prints as "ff";
                // "%02x" pads values below 16, so 10 prints as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this only wraps a checked
            // exception that is not expected to occur.
            throw new IllegalStateException(e);
        }
    }
}
