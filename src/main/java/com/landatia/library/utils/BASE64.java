/*
 * Wraps Android Base64: encoding gives one line with no line breaks, and decoding uses the default
 * flags.
 */
package com.landatia.library.utils;

import android.util.Base64;

/**
 * Base64 编解码(无换行)
 */
public class BASE64 {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
