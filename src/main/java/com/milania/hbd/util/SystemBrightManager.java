/*
 * Sets the brightness of the current Activity's window only, mapping 0-255 to the window's 0-1
 * scale; other contexts are ignored.
 */
package com.milania.hbd.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 屏幕亮度
 */
public class SystemBrightManager {

    /**
     * 设置当前界面的亮度
     *
     * @param brightness 0-255
     */
    public static void setBrightness(Context context, int brightness) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Input is first clamped to 0-255: 300 becomes 1.0 and 128 becomes about 0.502.
        lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
