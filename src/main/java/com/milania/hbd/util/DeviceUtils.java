/*
 * Tells checkout terminals from ordinary devices by looking for vendor keys in the manufacturer,
 * brand and model text; isPosDevice is true when either terminal check matches.
 */
package com.milania.hbd.util;

import android.os.Build;

import java.util.Locale;

/**
 * 收银终端识别: 杉夏 pos 走银商(com.ums)接口, 通联 pos 走 usdk 接口; 其余设备为普通手机/平板
 */
public class DeviceUtils {

    private static boolean deviceMatches(String... names) {
        // Locale.ROOT keeps lowercasing independent of the device language, and a match is any
        // substring, so a longer name containing a key also counts.
        String device = (Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL).toLowerCase(Locale.ROOT);
        for (String name : names) {
            if (device.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 杉夏 pos
     */
    public static boolean isSanXiaPos() {
        return deviceMatches("sanxia");
    }

    /**
     * 通联 pos
     */
    public static boolean isTongLianaPos() {
        return deviceMatches("allinpay", "tonglian");
    }

    public static boolean isPosDevice() {
        return isSanXiaPos() || isTongLianaPos();
    }
}
