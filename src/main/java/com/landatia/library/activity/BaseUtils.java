/*
 * Holds the pieces shared by pages and background tasks. The first is one in-app broadcast channel
 * whose action is the package name plus ".broadcast", with an int code under "intent" and an
 * optional boolean under "state". The second is a rotating image used as a loading indicator.
 * Senders and receivers agree only through getBroadcastAction and these extra keys, so changing
 * one side alone breaks delivery.
 */
package com.landatia.library.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * BaseFragmentActivity / BaseFragment 共用的广播与加载动画
 */
public class BaseUtils {

    /** 关闭页面的广播码 **/
    public static final int INTENT_EXIT = 36866;

    /** 广播的 action: "<包名>.broadcast", 与页面注册的接收器一致 **/
    public static String getBroadcastAction(Context context) {
        // For a package named a.b this gives "a.b.broadcast"; receivers build their filter from
        // this same method.
        return context.getPackageName() + ".broadcast";
    }

    /** 发出 "intent" 为 code 的应用内广播, 由各页面的 onReceiveBroadcast 接收 **/
    public static void sendBroadcast(Context context, int code) {
        context.sendBroadcast(buildIntent(context, code));
    }

    /** 带 "state" 的广播(显示或隐藏加载进度) **/
    public static void sendBroadcast(Context context, int code, boolean state) {
        Intent intent = buildIntent(context, code);
        intent.putExtra("state", state);
        context.sendBroadcast(intent);
    }

    private static Intent buildIntent(Context context, int code) {
        Intent intent = new Intent(getBroadcastAction(context));
        // Limiting the intent to this package keeps it from being delivered to other apps.
        intent.setPackage(context.getPackageName());
        // Receivers read the code from this key; an intent without it is read as code 0.
        intent.putExtra("intent", code);
        return intent;
    }

    /** 退出: 通知所有打开的页面关闭 **/
    public static void requestExit(Context context) {
        sendBroadcast(context, INTENT_EXIT);
    }

    /** 显示并旋转加载图标 **/
    public static void showProgressAnimation(Context context, ImageView view) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        // Pivoting at half the width and half the height of the view itself turns the icon around
        // its center. One full turn takes 1000 ms and repeats without end, and the linear
        // interpolator keeps the speed constant.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }

    /** 停止并隐藏加载图标 **/
    public static void dismissProgressAnimation(ImageView view) {
        if (view == null) return;
        // The animation is cleared before hiding, so the endless rotation stops instead of running
        // on an invisible view.
        view.clearAnimation();
        view.setVisibility(View.INVISIBLE);
    }
}
