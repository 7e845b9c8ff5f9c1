package com.landatia.library.activity;

/**
 * 普通页面的基类: BaseFragmentActivity 的全部约定(onCreate(Bundle, String)、findView()/initialize()、
 * "<包名>.broadcast" 广播与 onReceiveBroadcast、进度框、startIntent、requestExit ...),
 * 另记录页面当前是否对用户可见。
 */
public abstract class BaseActivity extends BaseFragmentActivity {

    private boolean userVisible = false;

    @Override
    protected void onResume() {
        super.onResume();
        userVisible = true;
    }

    @Override
    protected void onPause() {
        userVisible = false;
        super.onPause();
    }

    /** 页面在 onResume 与 onPause 之间(用户可见)时为 true, 用于决定能否弹出对话框、弹出窗 **/
    public boolean getUserVisible() {
        return userVisible;
    }
}
