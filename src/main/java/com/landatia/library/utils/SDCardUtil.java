/*
 * Checks whether external storage is mounted, picks its root or else the app's internal files
 * directory, and reports external free space in whole megabytes.
 */
package com.landatia.library.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * 存储卡
 */
public class SDCardUtil {

    public static boolean isSDCardAvaiable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 存储卡根目录; 没有存储卡时为应用的私有目录 **/
    public static String getSDCardPath(Context context) {
        if (isSDCardAvaiable(context)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /** 存储卡可用空间(MB) **/
    public static int getSDFreeSize() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Divides available bytes by 1,048,576 and drops the remainder, e.g. 3,221,225,472 bytes
        // give 3072.
        return (int) (sf.getAvailableBytes() / (1024 * 1024));
    }
}
