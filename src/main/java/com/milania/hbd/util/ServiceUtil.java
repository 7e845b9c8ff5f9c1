/*
 * Checks whether named services are running and, when one is absent, sends a broadcast to
 * Receiver. Each method first tests a DbConfig flag, then looks the service's class name up among
 * running services, and only then sends an explicit broadcast carrying an action string. What
 * happens next depends on how Receiver handles that action.
 */
package com.milania.hbd.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.milania.hbd.db.DbConfig;
import com.milania.hbd.receiver.Receiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测服务状态并启动
 */

public class ServiceUtil {
    public static void startBluePrintService(Activity activity,DbConfig dbConfig){
        if (dbConfig.isBluetooth()) {
            if (!isServiceRunning(activity,"com.milania.hbd.service.MainService")) {
                Intent build = new Intent(activity, Receiver.class);
                build.setAction("startNewsService");
                activity.sendBroadcast(build);
            }
        }
    }
    public static void startNetPrintService(Activity activity,DbConfig dbConfig){
        // Same steps as the Bluetooth method, but gated on the printer proxy flag and using a
        // different service class name and action.
        if (dbConfig.getPrinterProxy()) {
            if (!isServiceRunning(activity,"com.milania.hbd.printerUtil.PrinterProxyServiceNew")) {
                Intent build = new Intent(activity, Receiver.class);
                build.setAction("com.sendprint.hbd.service.StatPrinterProxyServiceNew");
                activity.sendBroadcast(build);
            }
        }
    }
    public static boolean isServiceRunning(Context context,String name) {
        boolean flag = false;
        if ("".equals(name) || name == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services returned are scanned, so a service outside them
        // counts as not running and triggers another broadcast.
        List<ActivityManager.RunningServiceInfo> runningService = am.getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {

            if (runningService.get(i).service.getClassName().toString().equals(name)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
