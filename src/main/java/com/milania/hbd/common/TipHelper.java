/*
 * Vibrates the device once for the given number of milliseconds through the system Vibrator
 * service.
 */
package com.milania.hbd.common;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 震动提示
 */
public class TipHelper {

    /**
     * @param milliseconds 震动时长(毫秒)
     */
    public static void Vibrate(final Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // Null when the service is not available, and then the call does nothing.
        if (vib != null) {
            vib.vibrate(milliseconds);
        }
    }
}
