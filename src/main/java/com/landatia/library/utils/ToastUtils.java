/*
 * Keeps one shared Toast. The first call creates it, and later calls change its text and duration
 * and show it again, so a new message replaces the one on screen. hideToast cancels it and drops
 * the reference, so the next call creates a fresh one.
 */
package com.landatia.library.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示: 同一时间只显示一条, 新的提示替换旧的
 */
public class ToastUtils {

    private static Toast mToast;

    /**
     * Package-private; Utils.showToast reaches it from outside this class.
     */
    static void show(Context context, String text, int duration) {
        if (mToast == null) {
            // The application context keeps the static Toast from holding a reference to an
            // activity.
            mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    public static void showShorTost(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongTost(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void hideToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
