/*
 * Settings screen that loads stored preferences from DbConfig into its toggles and spinner, writes
 * each change back and starts or stops background work through broadcasts to Receiver. findView
 * does all the wiring: it shows the menu-management row only for the matching permission, restores
 * the request-interval spinner, and attaches listeners to the beep, Bluetooth, clear-after-check
 * and two printer-proxy toggles. The printer-proxy toggle also drives the shop-proxy toggle and
 * the time-tick registration in MainApplication, and onResume re-applies the stored proxy state
 * each time the screen returns. Clicks on the remaining rows open web pages or other activities,
 * run a version check, or upload logs after a confirmation dialog.
 */
package com.milania.hbd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.milania.hbd.AboutActivity;
import com.milania.hbd.FoodManagementActivity;
import com.milania.hbd.MainActivity;
import com.milania.hbd.ModifyPasswordActivity;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.HttpConstants;
import com.milania.hbd.common.TipHelper;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.receiver.Receiver;
import com.milania.hbd.util.RealSendLogRunnable;
import com.milania.hbd.widget.ExitDialog;
import com.milania.hbd.zxing.H5ShowActivity;
import com.milania.hdb.R;
import com.dianping.logan.Logan;
import com.landatia.library.activity.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SettingFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	/**
	 * Duration passed to TipHelper.Vibrate when certain toggles change.
	 */
	private static final int SHOCK_TIME = 500;
	private static final String TAG = "SettingFragment";
	private TextView mVersionTv;
	private DbConfig mDBConfig;
	private ToggleButton printer_proxy, lanyaBtn, syncTbtn, check_clear,
			printer_proxy_shop;
	private Spinner setting_spinner;
	/**
	 * Spinner entries, each parsed as an integer; the selected one is stored as the request time.
	 */
	private String[] settingTimes;
	/**
	 * Permission codes split from the comma-separated string in DbConfig, e.g. "12,36" gives
	 * ["12", "36"].
	 */
	private List<String> mPowerList;
	private View mMShopProxy;
	private View mViewLogan;
	private LinearLayout settings_modify_time_llayout;
	/**
	 * Callback handed to Logan.s when logs are uploaded.
	 */
	public RealSendLogRunnable realSendLogRunnable;
	private View mFoodManagerLL;

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState, String childId) {
		return inflater.inflate(R.layout.settings, container, false);

	}

	@Override
	protected void findView() {
		realSendLogRunnable = new RealSendLogRunnable();
		// mDBConfig must exist before the permission list, spinner and toggle states below are
		// read from it.
		mDBConfig = new DbConfig(getActivity());
		mMShopProxy = findViewById(R.id.printer_proxy_layout_shop);
		mPowerList = Arrays.asList(mDBConfig.getPower().split(","));
		mViewLogan = findViewById(R.id.settings_private_logan);
		mViewLogan.setOnClickListener(this);
		printer_proxy = (ToggleButton) findViewById(R.id.printer_proxy);
		printer_proxy_shop = (ToggleButton) findViewById(R.id.printer_proxy_shop);
		settingTimes = getResources().getStringArray(R.array.settingTimes);
		mVersionTv = (TextView) findViewById(R.id.version_tv);
		settings_modify_time_llayout = (LinearLayout) findViewById(R.id.settings_modify_time_llayout);
		setting_spinner = (Spinner) findViewById(R.id.setting_spinner);
		// 时间设置
		setting_spinner.setOnItemSelectedListener(this);
		int requestTime = mDBConfig.getRequestTime();
		// Picks the last entry whose integer equals the stored request time, e.g. entries
		// "30","60","120" with 60 stored give index 1; if none matches the index stays -1. Each
		// entry must parse as an integer or Integer.parseInt throws.
		int selectTimes = -1;
		for (int i = 0; i < settingTimes.length; i++) {

			if (Integer.parseInt(settingTimes[i]) == requestTime) {
				selectTimes = i;
			}
		}
		setting_spinner.setSelection(selectTimes, true);

		findViewById(R.id.setting_checkVersion_lllayout).setOnClickListener(
				this);// 检查版本

		findViewById(R.id.settings_modify_pwd_llayout).setOnClickListener(this);// 修改密码

		findViewById(R.id.settings_user_agreement).setOnClickListener(this);// 用户协议

		findViewById(R.id.settings_private_policy).setOnClickListener(this);// 用户隐私条款

		findViewById(R.id.settings_about_llayout).setOnClickListener(this);// 关于我们
		// 菜谱管理
		mFoodManagerLL = findViewById(R.id.settings_food_management_llayout);

		// The row gets a listener even when hidden; only its visibility decides whether it can be
		// tapped.
		mFoodManagerLL.setOnClickListener(this);
		if (mPowerList.contains("36")) {// 权限 "36"：菜单管理
			mFoodManagerLL.setVisibility(View.VISIBLE);

		} else {
			mFoodManagerLL.setVisibility(View.GONE);
		}

		syncTbtn = (ToggleButton) findViewById(R.id.setting_tbtn);

		// 读取提示音开关状态
		syncTbtn.setChecked(mDBConfig.isBeepNotice());

		syncTbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
				// Vibrates only when the beep is switched off, then stores the new state either
				// way.
				if (!isChecked) {
					TipHelper.Vibrate(getActivity(), SHOCK_TIME);
				}
				mDBConfig.setBeepNotice(isChecked);
			}
		});
		lanyaBtn = (ToggleButton) findViewById(R.id.lanya_tbtn);
		check_clear = (ToggleButton) findViewById(R.id.lanya_tbtn_clear);
		lanyaBtn.setChecked(mDBConfig.isBluetooth());
		check_clear.setChecked(mDBConfig.isCheckAndClear());
		check_clear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

				mDBConfig.setIsCheckAndClear(isChecked);
			}
		});
		// 蓝牙吸管
		if (mDBConfig.isBluetooth()) {
			settings_modify_time_llayout.setVisibility(View.VISIBLE);
		} else {
			settings_modify_time_llayout.setVisibility(View.GONE);
		}
		// 打印代理
		printer_proxy.setChecked(mDBConfig.getPrinterProxy());
		printer_proxy_shop.setChecked(mDBConfig.getPrinterProxyShop());

		// Overrides the Bluetooth-based visibility set just above, so on opening the time row
		// follows the printer-proxy setting alone; the toggle listeners later show it while either
		// Bluetooth or printer proxy is on.
		if (mDBConfig.getPrinterProxy()) {
			settings_modify_time_llayout.setVisibility(View.VISIBLE);

		} else {
			settings_modify_time_llayout.setVisibility(View.GONE);
		}
		printer_proxy_shop
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
						// The shop flag is stored first, then the base-class sendBroadcast is
						// called with one code for on and another for off.
						mDBConfig.setPrinterProxyShop(isChecked);
						if (isChecked) {
							sendBroadcast(36869);
						} else {
							sendBroadcast(36870);
						}
					}
				});
		printer_proxy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
				mDBConfig.setPrinterProxy(isChecked);
				// setChecked fires the shop toggle's listener whenever its state changes, so the
				// shop flag is also stored and its broadcast sent.
				printer_proxy_shop.setChecked(isChecked);
				// 根据逻辑设置 isPrinterProxy ， 触发打印机代理广播事件
				Intent intent = new Intent((MainActivity) getActivity(),
						Receiver.class);
				// Turning proxy on vibrates, shows the shop-proxy and time rows and registers the
				// time tick; the intent with the start action is sent to Receiver after the
				// branch.
				if (isChecked) {
					mDBConfig.setPrinterProxyShop(isChecked);
					TipHelper.Vibrate(getActivity(), SHOCK_TIME);
					intent.setAction("com.sendprint.hbd.service.StatPrinterProxyServiceNew");
					mMShopProxy.setVisibility(View.VISIBLE);
					settings_modify_time_llayout.setVisibility(View.VISIBLE);
					MainApplication.getInstance().registTimeTick();
				} else {
					// Turning proxy off hides both rows, but the time row is shown again if
					// Bluetooth is still on.
					mDBConfig.setPrinterProxyShop(isChecked);
					printer_proxy_shop.setChecked(isChecked);
					mMShopProxy.setVisibility(View.GONE);
					settings_modify_time_llayout.setVisibility(View.GONE);
					if (mDBConfig.isBluetooth()) {
						settings_modify_time_llayout
								.setVisibility(View.VISIBLE);
					}

					intent.setAction("com.sendprint.hbd.service.StopPrinterProxyServiceNew");
					MainApplication.getInstance().unRegistTimeTick();
				}

				((MainActivity) getActivity()).sendBroadcast(intent);
			}
		});
		lanyaBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
				Intent intent = new Intent((MainActivity) getActivity(),
						Receiver.class);
				// Same pattern as the proxy toggle: store the flag, choose a start or stop action
				// for Receiver, and keep the time row visible while either setting is on.
				mDBConfig.setBluetooth(isChecked);
				if (isChecked) {
					TipHelper.Vibrate(getActivity(), SHOCK_TIME);
					intent.setAction("startNewsService");
					settings_modify_time_llayout.setVisibility(View.VISIBLE);
				} else {
					settings_modify_time_llayout.setVisibility(View.GONE);
					if (mDBConfig.getPrinterProxy()) {
						settings_modify_time_llayout
								.setVisibility(View.VISIBLE);
					}
					intent.setAction("stopNewsService");
				}
				((MainActivity) getActivity()).sendBroadcast(intent);
			}
		});
		// The version text reads MainActivity.isNeedUpdate, so this fragment, like the casts in
		// the listeners, assumes MainActivity as its host.
		initCheckVersion();

	}

	private void initCheckVersion() {
		if (((MainActivity) getActivity()).isNeedUpdate) {
			mVersionTv.setText(R.string.verson_prompt);
		} else {
			mVersionTv.setText(R.string.latest_version);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_user_agreement:
			// Both web-page rows pass a title and a url in the Bundle to H5ShowActivity.
			Bundle mBundle = new Bundle();
			mBundle.putString("title", "用户协议");
			mBundle.putString("url", HttpConstants.USER_PROC_URL);
			startIntent(H5ShowActivity.class,mBundle);
			break;
		case R.id.settings_private_policy:
			Bundle mBundle2 = new Bundle();
			mBundle2.putString("title", "隐私政策");
			mBundle2.putString("url", HttpConstants.USER_PERSONAL_POLICE);
			startIntent(H5ShowActivity.class,mBundle2);
			break;
		case R.id.setting_checkVersion_lllayout:
			// 检查版本
			if (!this.isAdded()) {
				// Leaves when the fragment is detached, since the MainActivity call below needs
				// the host activity.
				return;
			}
			((MainActivity) getActivity()).checkVersion(true);
			// Re-reads isNeedUpdate right after starting the check, so the label shows whatever
			// value it holds when checkVersion returns.
			initCheckVersion();
			break;
		case R.id.settings_about_llayout:
			// 关于我们
			startIntent(AboutActivity.class);
			break;
		case R.id.settings_food_management_llayout:
			// 菜单管理
			startIntent(FoodManagementActivity.class);
			break;
		case R.id.settings_modify_pwd_llayout:
			startIntent(ModifyPasswordActivity.class);
			break;
		case R.id.settings_private_logan:
			// The upload runs only after the user confirms; both buttons dismiss the dialog first.
			final ExitDialog exitDialog1 = new ExitDialog(getActivity());
			exitDialog1.setTitle("确定上传日志?");
			exitDialog1.show();
			exitDialog1.setYesOnclickListener("确定",
					new ExitDialog.onYesOnclickListener() {
						@Override
						public void onYesClick() {
							exitDialog1.dismiss();
							loganSend();
						}
					});
			exitDialog1.setNoOnclickListener("取消",
					new ExitDialog.onNoOnclickListener() {
						@Override
						public void onNoClick() {
							exitDialog1.dismiss();
						}
					});
			break;
		default:
			break;
		}
	}

	private void loganSend() {
		// Uploads only today's log: the date is formatted as yyyy-MM-dd in the device time zone
		// and passed as a one-element array to Logan.s.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = simpleDateFormat.format(new Date(System
				.currentTimeMillis()));
		String[] days = new String[] { date };
		Logan.s(days, realSendLogRunnable);
	}

	@Override
	public void onResume() {
		Log.e(TAG, "state: " + Thread.currentThread().getId());
		super.onResume();
		// Re-syncs the toggle with stored state; setChecked fires the proxy listener only if the
		// value differs, which then sends its own start or stop broadcast.
		printer_proxy.setChecked(mDBConfig.getPrinterProxy());

		// 启动打印服务
		if (mDBConfig.getPrinterProxy()) {
			Intent intent = new Intent((MainActivity) getActivity(),
					Receiver.class);
			// Each resume with proxy on sends this start action and registers the time tick again,
			// apart from the toggle listener.
			intent.setAction("sendprint.hbd.startNewsService");
			settings_modify_time_llayout.setVisibility(View.VISIBLE);
			MainApplication.getInstance().registTimeTick();
			((MainActivity) getActivity()).sendBroadcast(intent);
		} else {
			settings_modify_time_llayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

		((TextView) view).setGravity(Gravity.CENTER_HORIZONTAL);
		// The selected row view is cast to TextView to center it, and the entry at position is
		// stored as an integer request time.
		mDBConfig.setRequestTime(Integer.parseInt(settingTimes[position]));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void initialize() {
	}

}
