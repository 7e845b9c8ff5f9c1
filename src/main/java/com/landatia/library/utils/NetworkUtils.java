/*
 * Reports connectivity from the active network: whether one is connected, its type, or whether
 * that type is Wi-Fi; -1 stands for no connected network.
 */
package com.landatia.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both give null, which the callers treat as
        // not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 当前是否有可用的网络连接 **/
    public static boolean isConectionReady(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * @return -1 无网络, 否则为连接类型(ConnectivityManager.TYPE_WIFI / TYPE_MOBILE ...)
     */
    public static int checkNet(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) return -1;
        // Returns the ConnectivityManager type constant of the connected network.
        return info.getType();
    }

    /** 当前是否连在 wifi 上 **/
    public static boolean isConnect2Wifi(Context context) {
        return checkNet(context) == ConnectivityManager.TYPE_WIFI;
    }
}
