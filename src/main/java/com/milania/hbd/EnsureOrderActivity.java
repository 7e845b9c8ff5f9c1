/*
 * Activity registered as its own click and HTTP listener; each override, lifecycle ones included,
 * has an empty body, so it shows nothing and ignores events.
 */
package com.milania.hbd;

import android.os.Bundle;
import android.view.View;

import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;

/**
 * 订单确认
 */
public class EnsureOrderActivity extends BaseActivity implements View.OnClickListener, OnHttpListener {

	/**
	 * This tagged onCreate overrides BaseActivity, not the standard Activity signature.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState, String tag) {
		
	}

	@Override
	protected void findView() {
		
	}

	@Override
	protected void initialize() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onResponse(Object obj, int what) {
		
	}

	/**
	 * Failure details are discarded.
	 */
	@Override
	public void onFailure(String error, int errorCode, int what) {
		
	}

}
