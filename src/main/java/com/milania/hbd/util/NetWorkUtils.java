/*
 * Checks connectivity through the library's NetworkUtils, returning false for a null context
 * without calling it.
 */
package com.milania.hbd.util;

import android.content.Context;

import com.landatia.library.utils.NetworkUtils;

public class NetWorkUtils {

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        return context != null && NetworkUtils.isConectionReady(context);
    }
}
