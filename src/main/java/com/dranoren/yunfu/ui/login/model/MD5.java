package com.dranoren.yunfu.ui.login.model;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of passwords and SMS tokens as the server expects them: 32 lower-case hex digits of the
 * text's UTF-8 bytes.
 */
public class MD5 {

    public static String Md5Encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform has MD5 and UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
