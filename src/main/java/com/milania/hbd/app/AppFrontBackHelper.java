/*
 * Counts activity start and stop callbacks and calls the listener when the count goes from 0 to 1
 * (onFront) and from 1 to 0 (onBack). Separately, it keeps the class name of the last resumed
 * activity in a static field that any code can read. Nothing is tracked until register is called
 * with the Application.
 */
package com.milania.hbd.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 监听应用前后台切换: 第一个界面可见时回调 onFront, 最后一个界面不可见时回调 onBack。
 * 同时记录当前处于前台(resumed)的界面, 供 ActivityUtils 判断。
 */
public class AppFrontBackHelper {

    /**
     * Static, so all instances share it. It is the empty string, never null, when no activity is
     * resumed.
     */
    private static String sTopActivity = "";

    private OnAppStatusListener mOnAppStatusListener;
    /**
     * Example: A starts (1, onFront), B starts (2), A stops (1), B stops (0, onBack).
     */
    private int activityStartCount = 0;

    /** 当前前台界面的类名, 没有则为 "" */
    public static String getTopActivityName() {
        return sTopActivity;
    }

    public void register(Application application, OnAppStatusListener listener) {
        // The listener is set before the callbacks are registered, so the first start callback
        // already sees it.
        mOnAppStatusListener = listener;
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityStartCount++;
            if (activityStartCount == 1 && mOnAppStatusListener != null) {
                mOnAppStatusListener.onFront(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sTopActivity = activity.getClass().getName();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only if the paused activity is the recorded one, so a pause from any other
            // activity leaves the name unchanged.
            if (activity.getClass().getName().equals(sTopActivity)) {
                sTopActivity = "";
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount--;
            if (activityStartCount == 0 && mOnAppStatusListener != null) {
                mOnAppStatusListener.onBack();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public interface OnAppStatusListener {
        void onFront(Activity activity);

        void onBack();
    }
}
