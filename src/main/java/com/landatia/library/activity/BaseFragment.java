/*
 * Gives fragments a fixed lifecycle. A broadcast receiver is registered in onCreate, and the
 * subclass builds the view through the four-argument onCreateView. Once the activity exists, the
 * progress views are looked up and then findView() and initialize() run. Broadcasts with the app's
 * "<package>.broadcast" action are read by their "intent" code: the progress code shows or hides
 * the progress bar and spinning image, the exit code is left to the activity, and other codes go
 * to onReceiveBroadcast. The receiver stays registered until onDestroy, which uses the context
 * saved at registration.
 */
package com.landatia.library.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.landatia.library.R;
import com.landatia.library.utils.AsyncTaskEx;

/**
 * Fragment 的基类, 与 BaseFragmentActivity 相同的约定: 子类在 onCreateView(..., String) 中返回视图,
 * 视图就绪后依次调用 findView()、initialize(); 接收 "<包名>.broadcast" 广播并交给 onReceiveBroadcast。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Passed as the tag argument to the subclass's onCreateView, and used as the log tag when
     * unregistering fails.
     */
    public static final String BASE_TAG = "BaseFragment";

    /**
     * Root view returned by the subclass; findViewById searches only inside it, so lookups made
     * before onCreateView return null.
     */
    private View mView;
    private ProgressBar mProgressBar;
    private ImageView mProgressImage;

    /**
     * Context the receiver was registered on; onDestroy unregisters from this same context, and
     * null means nothing is registered.
     */
    private Context mReceiverContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onResume means broadcasts are handled for the whole life
        // of the fragment, also while it is not shown, until onDestroy.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = onCreateView(inflater, container, savedInstanceState, BASE_TAG);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 布局里没有这些控件时为 null, 显示/隐藏时跳过
        mProgressBar = findViewById(R.id.base_progress_bar);
        mProgressImage = findViewById(R.id.base_progress_iv);
        // findView runs first so that initialize can use the views it looked up; both run after
        // onCreateView has set mView.
        findView();
        initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips unregistering when no registration was recorded; clearing the field afterwards
        // keeps a second call from trying again.
        if (mReceiverContext != null) {
            // A failure here, such as a receiver that is no longer registered, is only logged, so
            // the rest of destruction continues.
            try {
                mReceiverContext.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                Log.e(BASE_TAG, String.valueOf(e.getMessage()));
            }
            mReceiverContext = null;
        }
    }

    private void registerReceiver() {
        // getActivity() must be non-null here, which holds because the fragment is already
        // attached when onCreate runs.
        Context context = getActivity();
        IntentFilter filter = new IntentFilter(BaseUtils.getBroadcastAction(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered as not exported, so only broadcasts from this
            // app reach it; BaseUtils also addresses its intents to this package.
            context.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, filter);
        }
        mReceiverContext = context;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            // Intents without extras carry no code and are ignored.
            if (data == null) return;
            // A missing "intent" key reads as 0, which falls to the default branch and reaches
            // onReceiveBroadcast with code 0.
            int code = data.getInt("intent");
            switch (code) {
                case AsyncTaskEx.INTENT_PROGRESS: // 显示或隐藏加载进度
                    // A missing "state" reads as false, so such a message hides the progress.
                    if (data.getBoolean("state")) showLoadingProgressDialog();
                    else dismissProgressDialog();
                    break;
                case BaseUtils.INTENT_EXIT: // 关闭页面由所在的 activity 处理
                    break;
                default:
                    onReceiveBroadcast(code, data);
                    break;
            }
        }
    };

    /** 在本 fragment 的视图里查找控件 **/
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is assigned, not here.
        return mView == null ? null : (T) mView.findViewById(id);
    }

    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
            String tag);

    protected abstract void findView();

    protected abstract void initialize();

    /** 默认不处理, 子类按需重写 **/
    protected void onReceiveBroadcast(int code, Bundle data) {
    }

    protected void showLoadingProgressDialog() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
        // The image may be null; BaseUtils returns early in that case, as it does in
        // dismissProgressAnimation.
        BaseUtils.showProgressAnimation(getActivity(), mProgressImage);
    }

    protected void dismissProgressDialog() {
        // INVISIBLE keeps the bar's space in the layout, so hiding it does not shift other views.
        if (mProgressBar != null) mProgressBar.setVisibility(View.INVISIBLE);
        BaseUtils.dismissProgressAnimation(mProgressImage);
    }

    protected void sendBroadcast(int code) {
        // Delivered to receivers in this app that listen for the "<package>.broadcast" action,
        // including this fragment's own receiver.
        BaseUtils.sendBroadcast(getActivity(), code);
    }

    protected void requestExit() {
        // Sends the exit code; this fragment's own receiver ignores it and leaves closing to the
        // hosting activity.
        BaseUtils.requestExit(getActivity());
    }

    public void startIntent(Class<?> cls) {
        startIntent(cls, null);
    }

    public void startIntent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }
}
