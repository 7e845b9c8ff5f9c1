/*
 * Shows an exit dialog whose confirm button wipes the data held by DbConfig, asks the base library
 * to exit, and restarts at LoginActivity in a fresh task; the back key is consumed, so that button
 * is the way out.
 */
package com.milania.hbd;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.milania.hbd.db.DbConfig;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.activity.BaseUtils;

public class ForceQuitActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void initialize() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState, String name) {
		setContentView(R.layout.exit_dialog);
	}

	@Override
	protected void findView() {
		findViewById(R.id.certain).setOnClickListener(this);
	}

	DbConfig mDbConfig;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only for back, which consumes it; other keys return false without calling
		// super.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	public void onClick(View view) {
		// Created lazily on the first tap and kept for any later tap.
		if (mDbConfig == null) {
			mDbConfig = new DbConfig(this);
		}
		mDbConfig.clearData();
		BaseUtils.requestExit(this);
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

}
