package com.milania.hbd.util;

/**
 * 网络类型: NetEvevt.onNetChange 收到的值(ConnectivityManager 的网络类型, 无网络为 -1)
 */
public class NetUtil {

    private static final int NETWORK_NONE = -1;

    /**
     * 是否有网络连接
     */
    public static boolean isNetConnect(int netMobile) {
        return netMobile != NETWORK_NONE;
    }
}
