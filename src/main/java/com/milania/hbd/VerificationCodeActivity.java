/*
 * Lets staff type in a consumption code, sends it for verification through PayBillBiz, and opens
 * GroupOrThemeOrderActivity with the returned order. findView wires up the button and a
 * TextWatcher that regroups the input into blocks of four. initialize creates the biz object and
 * registers this activity as its HTTP listener, so it must run before any click. Both onResponse
 * and onFailure re-enable the button and dismiss the progress dialog.
 */
package com.milania.hbd;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milania.hbd.biz.PayBillBiz;
import com.milania.hbd.model.OrderTableDetail;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.DialogUtils;
import com.landatia.library.utils.ToastUtils;

/**
 * Desc:输入消费码核销
 */
public class VerificationCodeActivity extends BaseActivity implements
		View.OnClickListener, OnHttpListener {

	/**
	 * Request code attached to the verification call; neither response handler here reads rCode.
	 */
	public static final int INPUTCODE = 300;// 输入核销码核销
	private EditText verification_et;
	private Button verification_btn;
	private PayBillBiz mPaybillBiz;

	@Override
	protected void onCreate(Bundle savedInstanceState, String s) {
		setContentView(R.layout.verification_code_activity);

	}

	@Override
	protected void findView() {
		ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
		verification_et = (EditText) findViewById(R.id.verification_et);
		verification_btn = (Button) findViewById(R.id.verification_btn);
		verification_btn.setOnClickListener(this);

		verification_et.addTextChangedListener(watcher);

	}

	/**
	 * Formats the code as the user types, inserting a space after every fourth character so it is
	 * easier to read.
	 */
	private TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int before,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// Existing spaces are stripped first so earlier grouping does not count as characters;
			// input shorter than four characters is left alone.
			String lastphone = s.toString().trim().replace(" ", "");
			if (lastphone.length() >= 4) {
				// Detached during setText, because setText would otherwise fire afterTextChanged
				// again and recurse.
				verification_et.removeTextChangedListener(watcher);
				String afterPhone = "";
				// 每 4 位插入一个空格
				for (int i = 0; i < lastphone.length();) {
					afterPhone += lastphone.charAt(i);
					// Example: "123456789" becomes "1234 5678 9"; "12345678" ends as "1234 5678 "
					// and the trailing space is trimmed below.
					if ((++i) % 4 == 0) {
						afterPhone += " ";
					}
				}
				if (afterPhone.endsWith(" ")) {
					afterPhone = afterPhone.substring(0,
							afterPhone.length() - 1);
				}
				verification_et.setText(afterPhone);
				verification_et.addTextChangedListener(watcher);
				// setText puts the cursor back at the start, so it is moved to the end to keep
				// typing natural.
				verification_et.setSelection(verification_et.getText()
						.toString().length());
			}

		}
	};

	@Override
	protected void initialize() {
		mPaybillBiz = new PayBillBiz(this);
		mPaybillBiz.setHttpListener(this);
	}

	@Override
	public void onClick(View v) {
		// The display spaces are removed so the request carries only the bare code.
		String verification_code = verification_et.getText().toString().trim()
				.replace(" ", "");
		if (TextUtils.isEmpty(verification_code)) {
			ToastUtils.showLongTost(VerificationCodeActivity.this, "请输入有效的核销码");
			return;
		} else {// 输入消费码核销
			// Disabled to block duplicate requests until a response or failure arrives.
			verification_btn.setEnabled(false);
			showMyProgressDialog(true);
			mPaybillBiz.addRequestCode(INPUTCODE);
			mPaybillBiz.getVerificationOrderInfo(verification_code, "");
		}

	}

	@Override
	public void onResponse(Object response, int rCode) {
		verification_btn.setEnabled(true);
		dismissMyProgressDialog();
		// Responses of any other type only restore the button.
		if (response instanceof OrderTableDetail) {
			final OrderTableDetail mOrderTableDetail = (OrderTableDetail) response;
			// Status "2" triggers a timeout warning; confirming proceeds exactly as the else
			// branch, while cancelling only closes the dialog.
			if (mOrderTableDetail.getWaiter_verification_status().equals(
					"2")) {
				DialogUtils.showDialog(this, "该笔订单已超时，是否继续核销",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Bundle mBundle = new Bundle();
								mBundle.putSerializable("data",
										mOrderTableDetail);
								startIntent(
										GroupOrThemeOrderActivity.class,
										mBundle);
								// Closing this screen means Back from the order screen does not
								// return to code entry.
								finish();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			} else {
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("data", mOrderTableDetail);
				startIntent(GroupOrThemeOrderActivity.class, mBundle);
				finish();
			}
		}

	}

	@Override
	public void onFailure(String strMsg, int rCode, int errorNo) {
		verification_btn.setEnabled(true);
		dismissMyProgressDialog();
		// Shows the failure message passed to onFailure.
		ToastUtils.showLongTost(this, strMsg);
	}

}
