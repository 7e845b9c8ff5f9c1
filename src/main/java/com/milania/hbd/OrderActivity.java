/*
 * Order screen that declares request codes, order types and page indices and implements callbacks
 * for clicks, pull-to-refresh on a ListView, reaching the last list item, ViewPager page changes
 * and HTTP results; requestExit defers to BaseActivity.
 */
package com.milania.hbd;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase;

public class OrderActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener, ViewPager.OnPageChangeListener, OnHttpListener {
    private static final int HTTP_REQUEST_CODE_REFRESH = 1;
    /**
     * Derived from the refresh code, so refresh is 1 and load-more is 2; they must stay distinct
     * for results to be told apart by request code.
     */
    private static final int HTTP_REQUEST_CODE_MORE = HTTP_REQUEST_CODE_REFRESH + 1;

    /**
     * Order type values are not consecutive: takeout 1, buffet 3, waiter 4.
     */
    public static final int REQUEST_TYPE_TO_TAKEOUT = 1;
    public static final int REQUEST_TYPE_TO_WAITER = 4;
    public static final int REQUEST_TYPE_TO_BUFFET = 3;

    /**
     * Page indices count from 0: clerk 0, self-help 1, takeout 2.
     */
    private static final int SLIDE_TO_CERK = 0;

    private static final int SLIDE_TO_SELFHELP = 1;

    private static final int SLIDE_TO_TAKEOUT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState, String bundleName) {
        
    }

    @Override
    protected void findView() {
        
    }

    @Override
    protected void initialize() {
        
    }

    @Override
    public void onResponse(Object data, int requestCode) {
        
    }

    @Override
    public void onFailure(String result, int httpStatusCode, int requestCode) {
        
    }

    @Override
    public void onClick(View v) {
        
    }

    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
        
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }

    @Override
    public void onPageSelected(int arg0) {
        
    }

	@Override
	public void onLastItemVisible() {
		
	}

    @Override
    protected void requestExit() {
        super.requestExit();
    }
    
    
}
