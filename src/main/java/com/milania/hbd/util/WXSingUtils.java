/*
 * Joins the entries of a key-sorted map into a query-style string and returns its MD5 digest as 32
 * uppercase hex characters.
 */
package com.milania.hbd.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付下单签名: 按键名排序(TreeMap)拼成 key1=value1&key2=value2..., 跳过空值和 Sign 本身,
 * 再取 MD5 的大写十六进制。密钥以 "Key" 放在参数里参与签名, 调用方签名后移除。
 */
public class WXSingUtils {

    public static String createPlaintex(TreeMap<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            // Null values, empty values and the "Sign" key are skipped, so an old signature in the
            // map does not affect the new one; key matching is case-sensitive.
            if (value == null || "".equals(value.toString()) || "Sign".equals(entry.getKey())) {
                continue;
            }
            // An ampersand goes only between kept pairs: {a=1, b=, c=3} gives "a=1&c=3".
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(value);
        }
        return md5(sb.toString()).toUpperCase();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and %02x gives two lowercase digits per byte, so byte -1
                // becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
