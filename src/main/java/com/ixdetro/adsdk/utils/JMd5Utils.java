/*
 * Computes MD5 digests of UTF-8 text as lowercase hex.
 */
package com.ixdetro.adsdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class JMd5Utils {

    private JMd5Utils() {
    }

    /**
     * 16 位 MD5：32 位小写十六进制摘要的中间 16 位
     */
    public static String encode16MD5(String text) {
        // Characters 8 to 23 of the 32-character hex string, which are the middle 8 bytes of the
        // 16-byte digest.
        return encode32MD5(text).substring(8, 24);
    }

    private static String encode32MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff removes the sign of the byte, and %02x keeps a leading zero, so each
                // byte gives exactly two characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
