/*
 * Finishes the given activity after five minutes without a call to onActivity, using one Runnable
 * posted on the main looper.
 */
package com.milania.hbd.zxing.decoding;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面无操作5分钟后自动关闭，避免相机长时间开着耗电；每次扫到码时onActivity()重新计时。
 */
public final class InactivityTimer {

    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    /**
     * The context must be an Activity; the countdown starts at once.
     */
    public InactivityTimer(Context activity) {
        this.activity = (Activity) activity;
        onActivity();
    }

    public void onActivity() {
        // Removing first keeps at most one finish pending, so each call restarts the full delay.
        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        // Without this, the posted finish still runs when the delay ends.
        handler.removeCallbacks(finishRunnable);
    }
}
