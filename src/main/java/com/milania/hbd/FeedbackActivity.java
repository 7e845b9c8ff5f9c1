/*
 * Collects feedback text and a contact (email or phone), checks both, and sends them through
 * UserBiz, with this activity as the HTTP listener for the outcome. The submit button is disabled
 * while a request is in flight, and either callback enables it again.
 */
package com.milania.hbd;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milania.hbd.biz.UserBiz;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, OnHttpListener {

	private EditText mContentEt;
	private Button button;
	private UserBiz mUserBiz;
	private EditText mContactEt;
	@Override
	protected void onCreate(Bundle savedInstanceState, String tag) {
		setContentView(R.layout.settings_feedback);
	}

	@Override
	protected void findView() {
		ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
		mContactEt = (EditText) findViewById(R.id.contact_et);
		mContentEt = (EditText) findViewById(R.id.etContent);
		button = (Button) findViewById(R.id.submit_btn);
		button.setOnClickListener(this);
	}

	@Override
	protected void initialize() {
		mUserBiz = new UserBiz(FeedbackActivity.this);
		mUserBiz.setHttpListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			String content = mContentEt.getText().toString().trim();
			// The content is trimmed first, so text made only of whitespace counts as empty.
			if(Utils.isStringEmpty(content)){
				Utils.showToast(this, R.string.faild_content_feedback_prompt);
				return;
			}
			//检查用户输入的联系方式格式
			String contact = mContactEt.getText().toString().trim();
			// The contact must be non-empty and must pass either the mail check or the phone check
			// of Utils.
			if(Utils.isStringEmpty(contact)||(!Utils.isMail(contact) && !Utils.isTel(contact))){
				Utils.showToast(this, R.string.faild_feedback_prompt);
				return ;
			}
			// Disabling the button before sending blocks duplicate submissions until onResponse or
			// onFailure enables it again.
			button.setEnabled(false);
			mUserBiz.sendFeedBack(contact,content);
			break;
			
		}
	}

	@Override
	public void onResponse(Object result, int requestCode) {
		button.setEnabled(true);
		// Only a Boolean true counts as success and closes the screen; any other result leaves the
		// form open for another try.
		if (result instanceof Boolean && (Boolean)result) {
			Utils.showToast(this, R.string.success_feedback_promot);
			finish();
		}
	}

	@Override
	public void onFailure(String error, int requestCode, int errorCode) {
		button.setEnabled(true);
		Utils.showToast(this, error);
	}

}
