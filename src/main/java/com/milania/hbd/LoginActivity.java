/*
 * Login screen: stored credentials fill the two fields, optional validateUtils rules under
 * "app-login" filter and check the input, and UserBiz sends the login with this activity as its
 * listener, so results come back through onResponse or onFailure. On success the user data is
 * saved to DbConfig and MainApplication.user, and MainActivity is opened. A "relist" extra or
 * error code 201 shows a CustomDialog. The shared msg field decides whether confirming that dialog
 * sends the login again with a false flag. Five quick taps on a hidden control open a server
 * chooser.
 */
package com.milania.hbd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.HttpConstants;
import com.milania.hbd.biz.UserBiz;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.UserResponse;
import com.milania.hbd.model.ValidateBean;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.widget.CustomDialog;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录
 * 
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener, OnHttpListener {

	private EditText mPhoneEt;
	private EditText mPasswordEt;

	private Button mLoginBtn;

	private UserBiz mUserBiz;
	private DbConfig mDbConfig;
	private CustomDialog mCustomDialog;

	/**
	 * The confirm listener compares msg with relistMsg using equals. Only when they match does
	 * confirming resend the login.
	 */
	private String forceExitMsg = "该帐号已在其它设备登录，当前设备已退出。";
	private String relistMsg = "该帐号已在其它设备登录，是否继续登录？";
	private boolean mRelist = false;
	private String msg = "";
	/**
	 * These hold the values from the last login tap. A retry from the dialog resends them, and
	 * onResponse saves this password.
	 */
	private String phone;
	private String password;
	/**
	 * The list is reused on every login tap. After each tap it holds only the username bean and
	 * then the password bean.
	 */
	private List<ValidateBean> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState, String packageName) {

		setContentView(R.layout.login);

		Log.e("DPI",getResources().getDisplayMetrics().xdpi+"         "+getResources().getDisplayMetrics().ydpi);


		Bundle bundle = getIntent().getExtras();
		// With a "relist" extra, msg becomes forceExitMsg, so confirming the dialog only dismisses
		// it. setCancelBtnVisiable is called with false.
		if (bundle != null && getIntent().getExtras().containsKey("relist")) {
			mRelist = getIntent().getExtras().getBoolean("relist");
			msg = forceExitMsg;
			initDialog(msg);
			mCustomDialog.setCancelBtnVisiable(false);
			mCustomDialog.show();
		}

		if(bundle != null) {
			if(bundle.containsKey("show")){
				// Only an explicit false "show" extra reaches the call, so the argument passed is
				// then always true.
				if (!bundle.getBoolean("show")){
					moveTaskToBack(!bundle.getBoolean("show"));
				}
			}
		}

	}

	@Override
	protected void findView() {
		ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
		this.mLoginBtn = (Button) findViewById(R.id.btnLogin);
		this.mLoginBtn.setOnClickListener(this);

		this.mPhoneEt = (EditText) findViewById(R.id.etPhone);
		this.mPasswordEt = (EditText) findViewById(R.id.etPassword);

		// setFilters is called only when validateUtils exists. Each rule list is copied into an
		// array sized to match before it is applied.
		if (MainApplication.getInstance().validateUtils!=null){
			//对用户名和密码进行过滤
			List<InputFilter> userNameInputFilter=MainApplication.getInstance().validateUtils.validateWidgetRules("app-login","username");
			InputFilter[] arrayFilters=new InputFilter[userNameInputFilter.size()];
			userNameInputFilter.toArray(arrayFilters);
			mPhoneEt.setFilters(arrayFilters);
			List<InputFilter> passwrodFilter=MainApplication.getInstance().validateUtils.validateWidgetRules("app-login","password");
			InputFilter[] passwordFilters=new InputFilter[passwrodFilter.size()];
			passwrodFilter.toArray(passwordFilters);
			mPasswordEt.setFilters(passwordFilters);
		}

		findViewById(R.id.net_setting_tx).setOnClickListener(this);

		isDebugMOde();
	}

	@Override
	protected void initialize() {
		this.mUserBiz = new UserBiz(this);
		this.mUserBiz.setHttpListener(this);

		mDbConfig = new DbConfig(this);
		// Both fields are prefilled only when the stored mobile and password are both non-empty.
		// findView must already have set mPhoneEt and mPasswordEt.
		if (!Utils.isStringEmpty(mDbConfig.getUserMobile()) && !Utils.isStringEmpty(mDbConfig.getPassword())) {
			mPhoneEt.setText(mDbConfig.getUserMobile());
			mPasswordEt.setText(mDbConfig.getPassword());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(final View paramView) {
		int i = paramView.getId();
		switch (i){
			case R.id.btnLogin:
				phone=mPhoneEt.getText().toString();
				password=mPasswordEt.getText().toString();

				if (MainApplication.getInstance().validateUtils!=null){
					ValidateBean usernameValidate=new ValidateBean();
					usernameValidate.setWidget("username");
					usernameValidate.setContent(phone);
					ValidateBean passwordValidate=new ValidateBean();
					passwordValidate.setWidget("password");
					passwordValidate.setContent(password);
					// Both branches end with exactly two items. Clearing first keeps beans from
					// earlier taps from piling up.
					if (list!=null&&list.size()>0){
						list.clear();
						list.add(usernameValidate);
						list.add(passwordValidate);
					}else{
						list.add(usernameValidate);
						list.add(passwordValidate);
					}
					// A true result ends the click here: no request is sent and the button stays
					// enabled.
					if(MainApplication.getInstance().validateUtils.validatePageRules(list,"app-login")){
						return;
					}
				}
				// The button stays disabled until onResponse or onFailure enables it again, which
				// blocks duplicate taps while a request is pending.
				mLoginBtn.setEnabled(false);
				mUserBiz.login(phone, password, true);
				break;
			case R.id.net_setting_tx:
				startIntent(NetworkSettingActivity.class);
				break;
			default:
				break;
		}

	}

	@Override
	public void onResponse(Object obj, int requestCode) {
		// The button is enabled again for any response. Only a UserResponse is stored; any other
		// object leaves the screen unchanged.
		mLoginBtn.setEnabled(true);
		if (obj instanceof UserResponse) {
			UserResponse result = (UserResponse) obj;

			// The password saved is the typed one, while the mobile and the other fields come from
			// the server response.
			mDbConfig.setPassword(this.password);
			mDbConfig.setUserMobile(result.getMobile());
			mDbConfig.setToken(result.getToken());
			mDbConfig.setUserId(result.getId());
			mDbConfig.setLoginTime(result.getLogin_time());
			mDbConfig.setUserName(result.getName());
			mDbConfig.setAliPay(result.alipay_qrcode);
			mDbConfig.setWX(result.wx_qrcode);
			mDbConfig.setShopUrl(result.getShop_url());
			mDbConfig.setShopId(result.getShop_id());
			mDbConfig.setPower(result.getPower());
			mDbConfig.setPrint_url(result.getPrint_url());
			mDbConfig.setPay_order(result.getPay_order());
			mDbConfig.setShopName(result.getShop_name());
			mDbConfig.setPowerSort(result.getPower_sort());
			mDbConfig.setIsOpenInvoice(result.getIs_open_invoice());
			mDbConfig.setInvoiceValidity(result.getInvoice_validity());
			mDbConfig.setIsOpenInvoiceShop(result.getIs_open_invoice_shop());
			mDbConfig.setShopInvoiceCode(result.getShop_invoice_code());

			MainApplication.user = result;

			Utils.showToast(this, R.string.success_login);

			mDbConfig.setIsBack(false);

			// This opens the main screen and resumes JPush. finish then removes the login screen,
			// so the back button does not return to it.
			startIntent(MainActivity.class);

			JPushInterface.resumePush(getApplicationContext());

			finish();

		}
	}

	@Override
	public void onFailure(String strMsg, int errCode, int requestCode) {
		mLoginBtn.setEnabled(true);
		// For code 201, msg is set to relistMsg before initDialog, so confirming resends the login
		// with false. The dialog shows the server's strMsg, not relistMsg. Any other code only
		// shows a toast.
		if (errCode == 201) {
			msg = relistMsg;
			initDialog(strMsg);
			mCustomDialog.setMessageTxText(strMsg);
			mCustomDialog.setCancelBtnVisiable(true);
			mCustomDialog.show();
		} else {
			Utils.showToast(this, strMsg);
		}

	}
	/*****************测试加的代码**********************/
	final long[] mHints = new long[5];// 初始全部为0

	private void isDebugMOde() {
		findViewById(R.id.btn_http_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The shift keeps the five most recent tap times, with mHints[0] the oldest.
				// Example: taps at 1000, 1200, 1400, 1600 and 1800 ms give 1800 − 1000 = 800,
				// which is ≤ 1000, so the dialog opens. If the first tap was at 700 ms, the gap is
				// 1100 and nothing happens.
				System.arraycopy(mHints, 1, mHints, 0,
						mHints.length - 1); // 点击的时候，全部前移一位，空出最后一位用于赋值（从下面可以看到）
				mHints[mHints.length - 1] = SystemClock.uptimeMillis();

				if (SystemClock.uptimeMillis() - mHints[0] <= 1000) {
					showHttpChooseDialog();
				}
			}
		});
	}
	private void showHttpChooseDialog() { // 构造Dialog，设置属性，而后显示
		final String items[] = getResources().getStringArray(R.array.http_choose);
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
		builder.setTitle("服务器选择");
		// The entry equal to the current BASE_URL is preselected. If none matches, mCurrentHttp
		// keeps its previous choice, or 0.
		for (int i = 0; i < items.length; i++) {
			if (HttpConstants.BASE_URL.equals(items[i])) {
				mCurrentHttp = i;
			}
		}
		builder.setIcon(R.drawable.ic_zhengshi);
		builder.setSingleChoiceItems(items, mCurrentHttp, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				mCurrentHttp = item;
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen entry is written into the static HttpConstants.BASE_URL. Closing the
				// dialog any other way leaves it unchanged, and touching outside does not cancel
				// it.
				HttpConstants.BASE_URL = items[mCurrentHttp];
				dialog.dismiss();
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/**
	 * The selected index is kept between openings of the chooser dialog.
	 */
	private int mCurrentHttp = 0;
	/**
	 * Each call builds a new CustomDialog and replaces the old reference. The parameter is only
	 * the display text; the confirm action reads the field msg.
	 */
	private void initDialog(String msg) {
		mCustomDialog = new CustomDialog(this);
		mCustomDialog.setMessageTxText(msg);
		mCustomDialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

			@Override
			public void onClick(View paramView) {
				if (LoginActivity.this.msg.equals(relistMsg)) {
					mUserBiz.login(phone, password, false);
				}
				mCustomDialog.dismiss();
			}
		});
	}
}
