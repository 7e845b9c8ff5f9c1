/*
 * Shows the device's longitude and latitude from a single usable location fix. onCreate binds the
 * text view and starts a client built by BaiduCommon, with this activity as its listener.
 * onReceiveLocation writes the first fix and then stops the client. onDestroy unregisters the
 * listener and stops the client if it is still running.
 */
package com.milania.hdb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class BDLocationDemo extends Activity implements BDLocationListener {
	/**
	 * Null before initBD and again after a fix stops the client, so every use checks it first.
	 */
	private LocationClient mLocationClient = null;
	private TextView tv_location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.milania.hdb.gps.jpush.R.layout.activity_main);
		tv_location = (TextView) findViewById(com.milania.hdb.gps.jpush.R.id.tv_location);
		initBD();
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(this);
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
			mLocationClient = null;
		}
		super.onDestroy();
	}

	private void initBD() {
		mLocationClient = BaiduCommon.initBaiduLocate(this, this);
		startLocate();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			Log.e("BDMap", "onReceiveLocation");
			Log.e("BDMap", location.getLongitude() + "" + "\n"
					+ location.getLatitude());
			// A fix with zero longitude or latitude is dropped and the client keeps running, so a
			// later callback can supply a usable one.
			if (location.getLongitude() == 0 || location.getLatitude() == 0)
				return;
			tv_location.setText(location.getLongitude() + "" + "\n"
					+ location.getLatitude());
			stopBaiduLocate();
		}

	}

	/**
	 * ************************************************ 功 能：开始定位
	 */
	private void startLocate() {
		Log.e("BDMap", "startLocate");
		// The isStarted guard keeps start and requestLocation from being called again on a running
		// client.
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
	}

	/**
	 * ************************************************ 功 能： 停止定位
	 */
	private void stopBaiduLocate() {
		Log.e("BDMap", "stopBaiduLocate");
		if (mLocationClient == null) {
			mLocationClient = BaiduCommon.initBaiduLocate(this, this);
		}

		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			// With the field cleared, onDestroy skips its unregister and stop calls.
			mLocationClient = null;
		}

	}
}
