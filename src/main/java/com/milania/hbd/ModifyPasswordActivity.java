/*
 * Changes the user's password. The submit click checks the form, disables the button and calls
 * UserBiz.reSetPwd; the reply comes back through onResponse or onFailure, and both re-enable the
 * button. On a true result the new password, kept in newPwd between the click and the reply, is
 * saved through DbConfig and the screen closes.
 */
package com.milania.hbd;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milania.hbd.biz.UserBiz;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener, OnHttpListener {
    private EditText mFormerPwd, mNewPwd1, mNewPwd2;
    private Button mSubmitBtn;
    private UserBiz mUserBiz;
    /**
     * Set on each valid submit and read in onResponse, so it holds the value that was just sent.
     */
    private String newPwd;
    private DbConfig mDbConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState, String bundleName) {
        setContentView(R.layout.settings_change_pwd);
    }

    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));

        mFormerPwd = (EditText) findViewById(R.id.etformerPwd);
        mNewPwd1 = (EditText) findViewById(R.id.etNewPwd);
        mNewPwd2 = (EditText) findViewById(R.id.etNewPwd1);
        mSubmitBtn = (Button) findViewById(R.id.btnSubmit);
        mSubmitBtn.setOnClickListener(this);

    }

    @Override
    protected void initialize() {
        mDbConfig = new DbConfig(this);
        mUserBiz = new UserBiz(this);
        mUserBiz.setHttpListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                String formerPwd = mFormerPwd.getText().toString().trim();
                if (Utils.isStringEmpty(formerPwd)) {
                    Utils.showToast(this, R.string.hint_change_pwd_now_tv);
                    return;
                }
                String newPwd1 = mNewPwd1.getText().toString().trim();
                if (Utils.isStringEmpty(newPwd1)) {
                    Utils.showToast(this, R.string.hint_change_pwd_new_tv);
                    return;
                }
                // Checks run in order current, new, confirmation, and the first failure shows its
                // hint and stops; an empty confirmation is caught by the equality test because the
                // new password is already known to be non-empty.
                newPwd = mNewPwd2.getText().toString().trim();
                if (!newPwd1.equals(newPwd)) {
                    Utils.showToast(this, R.string.hint_input_same_pad);
                    return;
                }
                // Stays disabled until a reply arrives so repeated taps don't send duplicate
                // requests.
                mSubmitBtn.setEnabled(false);
                mUserBiz.reSetPwd(formerPwd, newPwd1, newPwd);
                break;
        }

    }

    @Override
    public void onResponse(Object data, int requestCode) {
        mSubmitBtn.setEnabled(true);
        // Only a Boolean result counts; false shows the failure string and keeps the screen open,
        // and any other type changes nothing beyond re-enabling the button.
        if (data instanceof Boolean) {
            if ((Boolean) data) {
                Utils.showToast(this, R.string.success_modify_password);
                mDbConfig.setPassword(newPwd);
                finish();
            } else {
                Utils.showToast(this, R.string.faild_modify_password);
            }
        }
    }

    @Override
    public void onFailure(String message, int httpStatusCode, int requestCode) {
        mSubmitBtn.setEnabled(true);
        Utils.showToast(this, message);
    }
}
