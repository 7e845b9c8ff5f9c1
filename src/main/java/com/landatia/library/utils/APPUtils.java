/*
 * Reads this app's own version code and name from the package manager, returning 0 or an empty
 * string when the lookup fails.
 */
package com.landatia.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class APPUtils {

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 request only the basic package info, which already holds the version fields.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /** 版本号, 取不到时为 0 **/
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        try {
            // Reads the int versionCode field, which is why the deprecation warning is suppressed.
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 版本名, 取不到时为 "" **/
    public static String getAppVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
