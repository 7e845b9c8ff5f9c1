/*
 * Shows a member's account page in a pull-to-refresh web view, from a URL built on the base URL,
 * the application's shop id and the member_id and mobile extras. A static evevt reference exposes
 * the live instance as a NetEvevt so a network-change notifier can reach it; on reconnect the same
 * URL is loaded again, otherwise a no-connection toast is shown.
 */
package com.milania.hbd;

import android.os.Bundle;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.HttpConstants;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.NetEvevt;
import com.milania.hbd.util.NetUtil;
import com.milania.hbd.widget.ProgressWebView;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.widget.pulltorefresh.PullToRefreshWebView;

public class MemberRechargerDetailActivity extends BaseActivity implements NetEvevt {
    private String shop_id;
    private String member_id;
    private PullToRefreshWebView mWebView1;
    private ProgressWebView mWebView;
    private String mMobile = "";
    private Runnable mR;
    private long mStartLoadingTime;
    /**
     * Holds the newest instance; set in onCreate and cleared in onDestroy only while it still
     * points to this one, so a newer screen's registration survives.
     */
    public static NetEvevt evevt;

    @Override
    protected void onCreate(Bundle savedInstanceState, String bundleName) {
        this.setContentView(R.layout.activity_member_recharge_detail);
        evevt = this;
    }


    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
        mWebView1 = (PullToRefreshWebView) findViewById(R.id.two_rllayout);
    }

    @Override
    protected void initialize() {
        // getExtras() is used without a null check, so the activity must be started with a bundle;
        // mobile is optional and stays empty if absent.
        if (getIntent().getExtras().containsKey("mobile")) {
            mMobile = getIntent().getExtras().getString("mobile");
        }
        shop_id = (String) getIntent().getExtras().get("shop_id");
        member_id = (String) getIntent().getExtras().get("member_id");
        mWebView1.loadUrl(HttpConstants.BASE_URL +
                "/waiter/h5/account?shop_id=" + MainApplication.getShopId() + "&member_id=" + member_id + "&mobile=" + mMobile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (evevt == this) {
            evevt = null;
        }
        if (mWebView1 != null) {
            // Loading is stopped and the reference dropped, so a late onNetChange sees null and
            // skips the reload.
            mWebView1.getRefreshableView().stopLoading();
            mWebView1 = null;
        }
    }

    @Override
    public void onNetChange(int netType) {
        if (NetUtil.isNetConnect(netType)) {
            if (mWebView1 != null) {
                mWebView1.loadUrl(HttpConstants.BASE_URL +
                        "/waiter/h5/account?shop_id=" + MainApplication.getShopId() + "&member_id=" + member_id + "&mobile=" + mMobile);
            }
        } else {
            ToastUtils.showShorTost(MemberRechargerDetailActivity.this, "网络无连接");
        }
    }
}
