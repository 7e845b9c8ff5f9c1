/*
 * Logs at info or error level with the class's simple name as tag, writing a null message as
 * "null".
 */
package com.landatia.library.utils;

import android.util.Log;

/**
 * 日志, 以类名为 tag
 */
public class LogUtil {

    public static void info(Class<?> cls, String msg) {
        Log.i(cls.getSimpleName(), String.valueOf(msg));
    }

    public static void error(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), String.valueOf(msg));
    }
}
