/*
 * Starts a Baidu location request as soon as the activity is created and shows the first fix with
 * a nonzero longitude and latitude in a TextView. BaiduCommon builds the LocationClient with this
 * activity as its listener, startLocate starts it, and onReceiveLocation takes each fix.
 * stopBaiduLocate ends updates either after a usable fix or in onDestroy, whichever comes first.
 */
package com.milania.hbd;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.milania.hdb.BaiduCommon;
import com.milania.hdb.R;

public class BDLocationDemo extends Activity implements BDLocationListener{

	private LocationClient mLocationClient = null ;// 定位启动服务的客户端
	private TextView tv_location;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_main);
		
		tv_location = (TextView) findViewById(R.id.tv_location);
		initBD();
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			stopBaiduLocate();
		}
		super.onDestroy();
	}
	private void initBD() {
		// The activity is passed both as the context and as the BDLocationListener, so fixes
		// arrive in onReceiveLocation.
		mLocationClient = BaiduCommon.initBaiduLocate(this, this);
		startLocate();
	}
	
	@Override
	public void onReceiveLocation(BDLocation mLocation) {
		if (mLocation != null) {
			Log.e("BDMap", "onReceiveLocation");
			Log.e("BDMap", mLocation.getLongitude() + "\n" + mLocation.getLatitude());
			// A zero latitude or longitude counts as no fix yet, so updates keep coming until a
			// nonzero one arrives.
			if (mLocation.getLatitude() != 0 && mLocation.getLongitude() != 0) {
				tv_location.setText(mLocation.getLongitude() + "\n" + mLocation.getLatitude());
				stopBaiduLocate();
			}
		}
	}
	/**
	 * 开始定位
	 */
	private void startLocate() {
		Log.e("BDMap", "startLocate");
		// The isStarted check keeps a second call from restarting a client that is already
		// running. requestLocation asks for a fix right after start.
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
		
	}
	/**
	 * 停止定位
	 */
	private void stopBaiduLocate() {
		Log.e("BDMap", "stopBaiduLocate");
    	if (mLocationClient == null) {
            mLocationClient = BaiduCommon.initBaiduLocate(this, this);
        }
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            // Clearing the field after stopping makes the later null check in onDestroy skip a
            // second stop.
            mLocationClient = null;
        }
    }
}
