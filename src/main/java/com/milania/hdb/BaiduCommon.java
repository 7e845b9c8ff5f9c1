/*
 * Builds a location client with GPS on, a 3000 ms scan span and the "bd09ll" coordinate type, and
 * leaves starting it to the caller.
 */
package com.milania.hdb;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位的初始化
 */
public class BaiduCommon {

    /**
     * 创建定位客户端(未启动)
     *
     * @param context  用于创建客户端
     * @param listener 实现了 BDLocationListener 的对象(界面本身), 注册为定位回调
     */
    public static LocationClient initBaiduLocate(Context context, Context listener) {
        // The application context is used, so the client does not hold on to the screen.
        LocationClient client = new LocationClient(context.getApplicationContext());
        // A listener that does not implement the callback interface is skipped, and the client
        // then reports to no one.
        if (listener instanceof BDLocationListener) {
            client.registerLocationListener((BDLocationListener) listener);
        }
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(3000);
        client.setLocOption(option);
        return client;
    }
}
