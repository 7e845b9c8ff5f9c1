/*
 * Base activity that, once a content view is set, looks up optional loading indicators by fixed
 * ids, registers a receiver for the action "<package>.broadcast", and then calls the subclass
 * hooks findView and initialize. Broadcasts carry an int "intent" code: the progress code shows or
 * hides the indicators, the exit code finishes the activity, and any other code goes to
 * onReceiveBroadcast. It also reports resume and pause to MobclickAgent and offers two
 * dialog-style progress indicators and helpers for starting activities. It swallows a touch-down
 * that comes within 300 ms of the previous one. onDestroy dismisses both dialogs and unregisters
 * the receiver.
 */
package com.landatia.library.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.landatia.library.R;
import com.landatia.library.utils.AsyncTaskEx;
import com.landatia.library.widget.FrameDialog;
import com.landatia.library.widget.GifView;
import com.umeng.analytics.MobclickAgent;

/**
 * @see BaseFragmentActivity 用于集中处理其它activity共享的业务，如注册广播
 * @see CheckPermissionsActivity
 */
public abstract class BaseFragmentActivity extends CheckPermissionsActivity {

    public static final String BASE_TAG = "BaseActivity";

    /** 加载提示控件 **/
    private ProgressBar mProgressBar;
    private ImageView mProgressImage;
    private GifView mProgressGifImage;

    public Dialog dialog; // 不带文字内容
    private Dialog mHintProgressBar;// 带提示内容

    private Intent mIntent = null;

    public boolean refreshViewComplete = true; // 刷新视图是否处理完毕

    /**
     * Set only after registration succeeds, so onDestroy unregisters only a receiver that was
     * actually registered.
     */
    private boolean isRegisterReceiver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs after the platform setup. Subclasses normally call setContentView from here, and
        // that call is what triggers init.
        onCreate(savedInstanceState, BASE_TAG);
    }

    @Override
    public void setContentView(int layoutResID) {
        // init runs only after the layout is attached, so its findViewById calls can see the
        // layout's progress views.
        super.setContentView(layoutResID);
        init();
    }

    /**
     * Passing false skips init entirely: no progress views are resolved, no receiver is
     * registered, and findView and initialize are not called.
     */
    public void setContentView(int layoutResID, boolean init) {
        super.setContentView(layoutResID);
        if (init) init();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        init();
    }

    public void setContentView(View view, boolean init) {
        super.setContentView(view);
        if (init) init();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        init();
    }

    /**
     * Each lookup yields null when the layout lacks that id. The views are resolved before
     * findView and initialize so subclass code can already show or hide the indicators.
     */
    private void init() {
        mProgressBar = (ProgressBar) this.findViewById(R.id.base_progress_bar);
        mProgressImage = (ImageView) this.findViewById(R.id.base_progress_iv);
        mProgressGifImage = (GifView) this.findViewById(R.id.base_progress_gif_iv);
        registerReceiver();
        findView();
        initialize();
    }

    protected void registerReceiver() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The action is the package name plus ".broadcast", for example
            // "com.example.app.broadcast". onReceive rebuilds the same string to match it.
            IntentFilter filter = new IntentFilter(pi.packageName + ".broadcast");
            // RECEIVER_NOT_EXPORTED exists from API 33. With it, delivery is limited to broadcasts
            // sent by this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.registerReceiver(broadcastReceiver, filter);
            }
            isRegisterReceiver = true;
        } catch (Exception e) {
            // On failure isRegisterReceiver stays false, so onDestroy will not try to unregister.
            Log.e("BaseActivity", e.getMessage());
        }
    }

    /**
     * Shows every indicator the layout provides; the ProgressBar and GifView variants ignore null.
     */
    protected void showLoadingProgressDialog() {
        showLoadingProgressDialog(mProgressBar);
        showLoadingProgressDialog(mProgressImage);
        showLoadingProgressDialog(mProgressGifImage);
    }

    protected void showLoadingProgressDialog(ProgressBar view) {
        if (view != null) view.setVisibility(ProgressBar.VISIBLE);
    }

    protected void showLoadingProgressDialog(ImageView view) {
        BaseUtils.showProgressAnimation(this, view);
    }

    protected void showLoadingProgressDialog(GifView view) {
        if (view != null) view.setVisibility(GifView.VISIBLE);
    }

    protected void dismissProgressDialog() {
        dismissProgressDialog(mProgressBar);
        dismissProgressDialog(mProgressImage);
        dismissProgressDialog(mProgressGifImage);
    }

    protected void dismissProgressDialog(ProgressBar view) {
        if (view != null) view.setVisibility(ProgressBar.INVISIBLE);
    }

    protected void dismissProgressDialog(ImageView view) {
        BaseUtils.dismissProgressAnimation(view);
    }

    protected void dismissProgressDialog(GifView view) {
        if (view != null) view.setVisibility(GifView.INVISIBLE);
    }

    protected void requestExit() {
        BaseUtils.requestExit(this);
    }

    /**
     * Takes an int code rather than an Intent, so it overloads rather than overrides
     * Context.sendBroadcast. BaseUtils turns the code into the broadcast that onReceive decodes.
     */
    protected void sendBroadcast(int intent) {
        BaseUtils.sendBroadcast(this, intent);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            try {
                PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                // The action is checked again even though the filter already restricts it.
                if (intent.getAction().equals(pi.packageName + ".broadcast")) {
                    Bundle data = intent.getExtras();
                    // The code is read from the "intent" extra, and getInt returns 0 when that key
                    // is absent.
                    switch (data.getInt("intent")) {
                    case AsyncTaskEx.INTENT_PROGRESS: // 显示或隐藏加载进度
                        if (data.getBoolean("state"))
                            showLoadingProgressDialog();
                        else {
                            if (refreshViewComplete) dismissProgressDialog();
                            else dismissProgressDialog();
                        }
                        break;
                    case BaseUtils.INTENT_EXIT: // 关闭页面
                        finish();
                        break;
                    default:
                        // Any unrecognised code is handed to the two-argument hook together with
                        // the full extras bundle.
                        Integer intKey = data.getInt("intent");
                        if (intKey != null)
                            onReceiveBroadcast(intKey, data);
                        break;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("BaseActivity", e.getMessage());
            }
        }

    };

    protected void onReceiveBroadcast(int code) {}


    /**
     * Hook for broadcast codes other than AsyncTaskEx.INTENT_PROGRESS and BaseUtils.INTENT_EXIT; the
     * default does nothing.
     */
    protected void onReceiveBroadcast(int code, Bundle data) {
        // override if you need custom onBroadcast
    }

    protected abstract void onCreate(Bundle savedInstanceState, String BaseActivity);

    protected abstract void findView();

    protected abstract void initialize();

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are called in pairs around the foreground period.
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before super.onDestroy, so neither window is still showing
        // when the activity is torn down.
        dismissMyProgressDialog();
        dismissHintProgressBar();
        super.onDestroy();
        // The flag is cleared before unregistering, and the field is nulled in finally, so a
        // second pass skips this block even if unregistering threw.
        if (isRegisterReceiver && broadcastReceiver != null) try {
            isRegisterReceiver = false;
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Log.e("BaseActivity", e.getMessage());
        } finally {
            broadcastReceiver = null;
        }
    }

    public void startIntent(Class<?> cls) {
        startIntent(this, cls);
    }

    public void startIntent(Class<?> cls, Bundle bundle) {
        startIntent(this, cls, bundle);
    }

    public void startIntent(Context context, Class<?> cls) {
        startIntent(context, cls, null);
    }

    /**
     * mIntent keeps the most recently built intent. A null bundle simply adds no extras.
     */
    public void startIntent(Context context, Class<?> cls, Bundle bundle) {
        mIntent = new Intent(context, cls);
        if (bundle != null)
            mIntent.putExtras(bundle);
        context.startActivity(mIntent);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        mIntent = new Intent(this, cls);
        startActivityForResult(mIntent, requestCode);
    }

    /**
     * 点击事件, actionFinish
     * 
     * @param view
     */
    public void actionFinish(View view) {
        finish();
    }

    public void showMyProgressDialog() {
        showMyProgressDialog(true);
    }

    /**
     * 提示加载中
     */
    public void showMyProgressDialog(boolean isCancel) {
        // The inline indicators are hidden first so only the dialog shows. The dialog is built
        // once, so isCancel takes effect only on the first call.
        dismissProgressDialog();
        if (dialog == null) {
            dialog = FrameDialog.getProgressDialog(this, isCancel);
        }
        dialog.show();
    }

    public void dismissMyProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) dialog.dismiss();
        }
    }

    /**
     * 提示加载中,可定义显示提示信息
     * 
     * @param hintTitle 提示信息
     */
    public void showHintProgressBar(String hintTitle, boolean isCancel) {
        // Unlike dialog, this dialog is rebuilt on every call, so each call's hintTitle and
        // isCancel apply. The previous one is dismissed first.
        dismissHintProgressBar();
        mHintProgressBar = FrameDialog.getProgressWithHintDialog(this, hintTitle, isCancel);
        mHintProgressBar.show();
    }

    public void dismissHintProgressBar() {
        if (mHintProgressBar != null) {
            if (mHintProgressBar.isShowing()) mHintProgressBar.dismiss();
        }
    }

    private long lastClickTime = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the ACTION_DOWN, so no view sees the start of a too-fast second
        // tap. Other actions always pass through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isFastDoubleClick()) return true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 防止快速点击
     * 
     * @return boolean
     */
    public boolean isFastDoubleClick() {
        // On the first call lastClickTime is 0, so the gap is huge and the result is false. With
        // taps at 1000 and 1250 ms the gap is 250, which is at most 300, so the result is true.
        // lastClickTime is updated even for a rejected tap, so a third tap at 1500 is rejected
        // too.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (timeD <= 300) { return true; }
        return false;
    }
}
