/*
 * Static screen helpers: status-bar padding for a translucent status bar, an installed-app check,
 * and foreground and process-name lookups. The foreground check compares the context's class name
 * with the top-activity name held by AppFrontBackHelper.
 */
package com.milania.hbd.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.milania.hbd.app.AppFrontBackHelper;

import java.util.List;

/**
 * 界面相关工具
 */
public class ActivityUtils {

    /**
     * 沉浸式状态栏: 4.4 起状态栏透明, 标题栏顶部加上状态栏高度的内边距。
     */
    public static void setBarPadding(Context context, View view) {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the layout
        // unchanged.
        if (view == null || Build.VERSION.SDK_INT < 19) {
            return;
        }
        // Only an Activity has a window to flag; for any other context, only the padding is added.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        int height = 0;
        // If the system status_bar_height resource is missing, height stays 0 and the padding does
        // not change.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            height = context.getResources().getDimensionPixelSize(resId);
        }
        // The height is added to the existing top padding, so every call grows it again; call this
        // once per view.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * 是否安装了指定包名的应用
     */
    public static boolean appIsExit(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 该界面是否是当前前台界面
     */
    public static boolean isForeground(Context context) {
        // A null context gives false, and so does an empty top-activity name.
        return context != null && context.getClass().getName().equals(getTopActivity(context));
    }

    /**
     * 当前进程名
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager, a null list or no entry with this pid all fall through to the
        // package name.
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // 取不到时即主进程
        return context.getPackageName();
    }

    /**
     * 当前前台界面的类名, 没有则为 ""
     */
    public static String getTopActivity(Context context) {
        return AppFrontBackHelper.getTopActivityName();
    }
}
