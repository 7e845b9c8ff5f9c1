/*
 * Wraps a WebView in a pull-to-refresh container and lays a status overlay and a thin horizontal
 * progress bar over it, all driven by one LoadingState field. A load can start from loadUrl, a
 * link click, the overlay's retry button or a pull. Each of these checks connectivity first and
 * either starts loading or goes straight to ERROR. The WebViewClient starts a one-minute Timer on
 * each page start. onPageFinished cancels that timer and picks SUCCESS or ERROR. If the timer
 * fires first, it posts to a Handler that stops the load and shows ERROR. showPayge is the one
 * place that maps the state onto view visibility.
 */
package com.landatia.library.widget.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.landatia.library.R;
import com.landatia.library.utils.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    /**
     * showPayge has no case for EMPTY, so passing it only records the state and leaves every view
     * as it was.
     */
    public enum LoadingState {
        ERROR, LOADING, EMPTY, SUCCESS, DEFAULT
    }

    /**
     * Starts as DEFAULT but becomes LOADING at the end of initWebView, so a constructed view
     * always reports LOADING until a page finishes.
     */
    private LoadingState state = LoadingState.DEFAULT;
    /**
     * One-shot flag: the next onPageFinished that would show ERROR returns early instead and
     * clears it. It is set by setIsSkip and by loadUrl when a page is still in flight.
     */
    private boolean is_skip = false; // 是否跳过失败页
    /**
     * True from onPageStarted until onPageFinished; loadUrl reads it to decide whether the page
     * being abandoned should have its failure suppressed.
     */
    private boolean is_Loading = false;
    /**
     * Inflated overlay added as a child of the WebView itself; it holds webview_loading,
     * webview_error and the retry button.
     */
    private View mNoNetView;
    private View webview_loading, webview_error;
    private ProgressBar progressBar;
    /**
     * While LOADING, a pull only closes the header. After SUCCESS or ERROR it reloads the page and
     * shows the loading overlay. In DEFAULT or EMPTY it does nothing.
     */
    private final OnRefreshListener<WebView> defaultOnRefreshListener = new OnRefreshListener<WebView>() {

        @Override
        public void onRefresh(PullToRefreshBase<WebView> refreshView) {
            if(state == LoadingState.LOADING){
                onRefreshComplete();
            }else if (state == LoadingState.SUCCESS || state == LoadingState.ERROR) {
                // 重新加载页面
                refreshView.getRefreshableView().reload();
                showPayge(LoadingState.LOADING);
            }

        }
    };

    /**
     * mRefreshableView is already set by the superclass constructor here; the refresh listener and
     * chrome client are installed before initWebView adds the overlay and WebViewClient.
     */
    public PullToRefreshWebView(Context context) {
        super(context);
        setOnRefreshListener(defaultOnRefreshListener);
        mRefreshableView.setWebChromeClient(defaultWebChromeClient);
        initWebView();
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(defaultOnRefreshListener);
        mRefreshableView.setWebChromeClient(defaultWebChromeClient);
        initWebView();
    }

    public PullToRefreshWebView(Context context, Mode mode) {
        super(context, mode);
        setOnRefreshListener(defaultOnRefreshListener);
        mRefreshableView.setWebChromeClient(defaultWebChromeClient);
        initWebView();
    }

    public PullToRefreshWebView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        setOnRefreshListener(defaultOnRefreshListener);
        mRefreshableView.setWebChromeClient(defaultWebChromeClient);
        initWebView();
    }

    /**
     * Stays set until a failing onPageFinished consumes it, so it hides exactly one error overlay.
     */
    public void setIsSkip() {
        is_skip = true;
    }

    public LoadingState getLoadingState() {
        return state;
    }

    /**
     * URL of the last loadUrl call or clicked link; the retry button loads it again.
     */
    private String mCurrentURl = "";

    /**
     * API 9+ WebView whose overscroll also feeds OverscrollHelper, so dragging past the content
     * edge can move the pull header.
     */
    @TargetApi(9)
    final class InternalWebViewSDK9 extends WebView {

        static final int OVERSCROLL_FUZZY_THRESHOLD = 2;
        static final float OVERSCROLL_SCALE_FACTOR = 1.5f;

        public InternalWebViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                boolean isTouchEvent) {

            // Calls super first so the WebView still scrolls normally, and returns its result
            // unchanged; the helper gets the vertical range from getScrollRange.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullToRefreshWebView.this, deltaX, scrollX, deltaY,
                    scrollY, getScrollRange(), OVERSCROLL_FUZZY_THRESHOLD, OVERSCROLL_SCALE_FACTOR,
                    isTouchEvent);

            return returnValue;
        }

        /**
         * @return the maximum Y scroll extent
         */
        private int getScrollRange() {
            // Content height in screen pixels minus the visible height inside the padding, clamped
            // at zero. Example: content 1000 at scale 1.5 gives 1500; view 800 with no padding
            // gives 700. A page shorter than the view would go negative and becomes 0.
            return (int) Math.max(
                    0.0f,
                    (float) Math.floor(mRefreshableView.getContentHeight()
                            * mRefreshableView.getScale())
                            - (getHeight() - getPaddingBottom() - getPaddingTop()));
        }
    }

    /**
     * 显示空白提示页面
     * 
     */
    private void showPayge(LoadingState state) {
        // The state is stored before the views change. Code that assigns state directly shows
        // nothing until this runs, either here or through onProgressChanged.
        this.state = state;// 修改加载页面状态
        switch (state) {
            case LOADING:
                progressBar.setVisibility(View.VISIBLE);
                mNoNetView.setVisibility(View.VISIBLE);
                webview_loading.setVisibility(View.VISIBLE);
                webview_error.setVisibility(View.GONE);

                break;
            // Closes the pull header and hides the overlay and the progress bar, leaving the page
            // itself visible.
            case SUCCESS:
                onRefreshComplete();
                progressBar.setVisibility(View.GONE);
                mNoNetView.setVisibility(View.GONE);
                webview_loading.setVisibility(View.GONE);
                webview_error.setVisibility(View.VISIBLE);

                break;

            // Closes the pull header and shows the overlay with its error part instead of the
            // loading part.
            case ERROR:
                progressBar.setVisibility(View.GONE);
                onRefreshComplete();
                mNoNetView.setVisibility(View.VISIBLE);
                webview_loading.setVisibility(View.GONE);
                webview_error.setVisibility(View.VISIBLE);
                break;
            // Same visibility as LOADING, but without touching the pull header.
            case DEFAULT:
                progressBar.setVisibility(View.VISIBLE);
                mNoNetView.setVisibility(View.VISIBLE);
                webview_loading.setVisibility(View.VISIBLE);
                webview_error.setVisibility(View.GONE);
                break;
            // EMPTY ends up here.
            default:
                break;
        }
    }

    /**
     * While progress is strictly between 0 and 100, re-applies the current state to the views.
     * This is what shows the overlay after loadUrl or the retry button set LOADING without calling
     * showPayge.
     */
    private final WebChromeClient defaultWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress > 0 && newProgress < 100) {
                showPayge(state);
            }
        }

    };

    private void initWebView() {
        // WebView is an AbsoluteLayout subclass, so the overlay gets AbsoluteLayout params that
        // fill the WebView from its origin.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
        // Inflated with no parent, which is why its layout params are set explicitly on the next
        // line.
        mNoNetView = LayoutInflater.from(getContext()).inflate(R.layout.no_network_libary, null);
        mNoNetView.setLayoutParams(params);
        webview_error = mNoNetView.findViewById(R.id.webview_error);
        webview_loading = mNoNetView.findViewById(R.id.webview_loading);
        // Retry is ignored while a load is running. Otherwise it reloads mCurrentURl when online,
        // or shows ERROR again when offline.
        mNoNetView.findViewById(R.id.refurbish_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state == LoadingState.LOADING) {
                    return;
                }

                if (NetworkUtils.isConectionReady(getContext())) {
                    // 正在刷新页面
                    state = LoadingState.LOADING;
                    mRefreshableView.loadUrl(mCurrentURl);
                } else {
                    state = LoadingState.ERROR;
                }
                showPayge(state);
            }
        });
        WebViewClient client = new WebViewClient() {
            // One timer per page start; onPageStarted replaces it, and both completion and timeout
            // cancel it.
            private Timer timer;
            // 超时时间 1000毫秒*60 = 1分钟
            private long timeout = 1000 * 60;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 点击web页内链接
                mCurrentURl = url;
                // LOAD_DEFAULT lets the cache serve what HTTP headers allow and fetches the rest
                // from the network.
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 访问网络
                // While a page is loading, the WebView follows the navigation (such as a redirect)
                // on its own. Returning false lets it navigate.
                if (state == LoadingState.LOADING) {// 正在加载
                    return false;
                }
                if (NetworkUtils.isConectionReady(getContext())) {
                    // 正在刷新页面
                    showPayge(LoadingState.LOADING);
                    view.loadUrl(url);
                } else // 没网络
                {
                    showPayge(LoadingState.ERROR);
                }
                // Otherwise true: navigation is done here by loadUrl, or not at all when offline.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                is_Loading = false;
                // Success needs three things: no error recorded since the load began, progress at
                // 100 and the network still up. For example, if onReceivedError set ERROR earlier,
                // this takes the else branch and shows the error overlay.
                if (state != LoadingState.ERROR && view.getProgress() >= 100
                        && NetworkUtils.isConectionReady(getContext())) {
                    timer.cancel();
                    timer.purge();
                    showPayge(LoadingState.SUCCESS);
                } else {
                    timer.cancel();
                    timer.purge();
                    // A skipped failure leaves the overlay and state as they were.
                    if (is_skip) {
                        is_skip = false;
                        return;
                    }
                    showPayge(LoadingState.ERROR);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                is_Loading = true;
                // Cancels any earlier timer so a redirect or a new load does not leave an old
                // timeout running.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                // A cancelled Timer cannot schedule new tasks, so each page start needs a fresh
                // one.
                timer = new Timer();
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        // Runs on the Timer's own thread, so it only cancels the timer and hands
                        // off to mHandler. The handler ignores the message code and always treats
                        // it as a timeout.
                        timer.cancel();
                        timer.purge();
                        mHandler.sendEmptyMessage(3);
                    }
                };
                // First run comes after timeout milliseconds. The 1 ms period never repeats,
                // because run cancels the timer.
                timer.schedule(task, timeout, 1);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                // Only the pull header is closed here and the state marked as failed. The overlay
                // is left to onPageFinished, which then shows ERROR.
                state = LoadingState.ERROR;
                PullToRefreshWebView.this.onRefreshComplete();
            }

            // Keeps the top progress bar visible until page progress reaches 100 with the network
            // up.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (view.getProgress() >= 100 && NetworkUtils.isConectionReady(getContext())) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }

            }

        };
        // 添加视图
        mRefreshableView.addView(mNoNetView);
        mRefreshableView.setWebViewClient(client);

        mRefreshableView.setBackgroundColor(getResources().getColor(R.color.transparent));
        WebSettings settings = mRefreshableView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置布局样式
        settings.setJavaScriptEnabled(true);// 设置支持js
        settings.setLoadWithOverviewMode(true);// 设置图片自适应屏幕宽高
        settings.setSaveFormData(false);// 设置不保存表单数据
        settings.setUseWideViewPort(true);// 设置图片自适应屏幕宽高
        settings.setBuiltInZoomControls(true);
        // 增加HTML5支持
        settings.setAllowFileAccess(true); // 设置允许访问文件数据
        settings.setDomStorageEnabled(true);// 设置支持DomStorage
        settings.setDatabaseEnabled(true);// 设置支持javascript本地存储

        // A 5-pixel-high bar across the full width, added to this container rather than to the
        // WebView.
        progressBar = new ProgressBar(getContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 5, 0, 0);
        Drawable drawable = getResources().getDrawable(R.drawable.progress_horizontal);
        progressBar.setProgressDrawable(drawable);
        progressBar.setPadding(0, 0, 0, 0);
        progressBar.setLayoutParams(params);
        addView(progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Turns off the platform edge glow on the WebView.
        mRefreshableView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Shows the loading overlay before any URL is given.
        showPayge(LoadingState.LOADING);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        WebView webView;
        // From API 9, uses the subclass so overscroll reaches OverscrollHelper; older devices get
        // a plain WebView.
        if (Build.VERSION.SDK_INT >= 9) {
            webView = new InternalWebViewSDK9(context, attrs);
        } else {
            webView = new WebView(context, attrs);
        }

        webView.setId(R.id.webview);
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Pull from the top is allowed only when the page is scrolled fully up.
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Same content-height formula as getScrollRange, but padding is not subtracted and there
        // is no clamp. Example: 1500 - 800 = 700, so scrollY 700 is ready; a page shorter than the
        // view is always ready.
        float exactContentHeight = (float) Math.floor(mRefreshableView.getContentHeight()
                * mRefreshableView.getScale());
        return mRefreshableView.getScrollY() >= (exactContentHeight - mRefreshableView.getHeight());
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
        // Restores the WebView's own back/forward state after the base class restores its pull
        // state.
        mRefreshableView.restoreState(savedInstanceState);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveState) {
        super.onPtrSaveInstanceState(saveState);
        mRefreshableView.saveState(saveState);
    }

    /**
     * When online, state becomes LOADING without calling showPayge; onProgressChanged updates the
     * overlay once progress starts. When offline, ERROR is shown at once.
     */
    public void loadUrl(String url) {
        mCurrentURl = url;
        // Suppresses the failure that the abandoned in-flight page would otherwise report in
        // onPageFinished.
        if (is_Loading) {
            is_skip = true;
        }
        if (NetworkUtils.isConectionReady(getContext())) {
            // 正在刷新页面
            state = LoadingState.LOADING;
            mRefreshableView.loadUrl(url);
        } else {
            state = LoadingState.ERROR;
            showPayge(state);
        }
    }

    /**
     * Reloads directly, without the connectivity check or state change that loadUrl and a pull
     * perform.
     */
    public void reload() {
        mRefreshableView.reload();
    }

    public void destroy() {
        mRefreshableView.destroy();
    }

    /**
     * Uses the Looper of the thread that constructs this view, so timeout handling runs there and
     * not on the Timer thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Timeout path: mark the load as failed, stop the WebView, then show the error
            // overlay.
            state = LoadingState.ERROR;
            mRefreshableView.stopLoading();
            showPayge(state);
        }

    };

}
