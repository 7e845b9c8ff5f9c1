/*
 * Supplies AgentWeb with a pull-to-refresh container that wraps a WebView. The constructor
 * inflates the layout once and looks up both views by id. The two getters then hand AgentWeb those
 * same instances, so the WebView it drives is the one nested inside the refresh layout.
 */
package com.milania.hbd.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.milania.hdb.R;
import com.just.agentweb.IWebLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 自定义的刷新布局 要符合just_agent/agentWeb的要求
 */

public class SmartRefreshWebLayout implements IWebLayout {

    private final SmartRefreshLayout mSmartRefreshLayout;

    private final WebView mWebView;

    public SmartRefreshWebLayout(Activity activity) {

        // The layout is inflated with no parent, so its root gets no parent layout params. The
        // refresh layout is found by id inside that root, and the cast fails if that id is not a
        // SmartRefreshLayout.
        mSmartRefreshLayout = (SmartRefreshLayout) activity.getLayoutInflater().inflate(R.layout.fragment_srl_web, null)
                .findViewById(R.id.smarkLayout);

        mWebView = (WebView) mSmartRefreshLayout.findViewById(R.id.webView);

    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return mSmartRefreshLayout;
    }

    @Nullable
    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
