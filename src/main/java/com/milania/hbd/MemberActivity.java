/*
 * Looks up a shop member by mobile number as it is typed and shows the result. The EditText
 * watcher fires a lookup through MemberBiz, registered under request code 100, once the trimmed
 * input is 11 characters and passes CommonUtils.isMobileNO. The outcome arrives in onResponse or
 * onFailure, which fill in the balance text, button labels, mMoney and is_member. Those fields and
 * the last MemberModel are passed on when the confirm or detail button opens the next screen, and
 * onRestart repeats the lookup.
 */
package com.milania.hbd;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.MemberBiz;
import com.milania.hbd.model.MemberModel;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.CommonUtils;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

/**
 * @FileName:com.milania.hbd.MemberActivity.java
 * @Description: 会员界面
 */
public class MemberActivity extends BaseActivity implements OnHttpListener,
        View.OnClickListener {
    private Button confirm_btn;
    private TextView tv_description;
    private View btn_member_detail;
    private EditText et_member;
    private MemberBiz mMemberBiz;
    /**
     * Result of the latest successful lookup; the detail button reads its shop id and member id
     * from it, so it holds null until onResponse has run.
     */
    private MemberModel mMMemberModel;
    /**
     * True only after a lookup returns a card in state "1"; handed to CreateMemberActivity by the
     * confirm button.
     */
    private boolean is_member = false;
    /**
     * Balance string handed to CreateMemberActivity; reset to "0.00" when the number is not a shop
     * member.
     */
    private String mMoney = "0.00";

    @Override
    protected void onCreate(Bundle savedInstanceState, String bundleName) {
        this.setContentView(R.layout.member_activity);
    }

    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
        tv_description = (TextView) findViewById(R.id.tv_description);
        btn_member_detail = findViewById(R.id.btn_member_detail);
        btn_member_detail.setOnClickListener(this);
        et_member = (EditText) findViewById(R.id.et_member);
        // Phone layouts start the field at a smaller size (9 dp converted to pixels) than other
        // devices (18 dp); the watcher below switches to larger sizes once text is entered.
        if (MainApplication.getInstance().isMobile) {
            et_member.setTextSize(dip2px(MemberActivity.this,
                    9f));
        } else {
            et_member.setTextSize(dip2px(MemberActivity.this,
                    18f));
        }
        et_member.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty or whitespace-only text goes back to the small size and typed text uses 13
                // or 26 dp, so the size follows whether anything is entered.
                if (s == null || s.toString().trim().length() <= 0) {
                    if (MainApplication.getInstance().isMobile) {
                        et_member.setTextSize(dip2px(
                                MemberActivity.this, 9f));
                    } else {
                        et_member.setTextSize(dip2px(
                                MemberActivity.this, 18f));
                    }
                } else {
                    if (MainApplication.getInstance().isMobile) {
                        et_member.setTextSize(dip2px(
                                MemberActivity.this, 13f));
                    } else {
                        et_member.setTextSize(dip2px(
                                MemberActivity.this, 26f));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact 11-character trimmed entry triggers a lookup; any other length
                // hides the result views and clears the description, so deleting one digit resets
                // the screen.
                if (s != null && s.toString().trim().length() == 11) {
                    if (CommonUtils.isMobileNO(s.toString().trim())) {
                        // Code 100 is registered before the call; onFailure branches on code 100
                        // to handle lookup failures.
                        mMemberBiz
                                .addRequestCode(100);
                        mMemberBiz.checkMemberInfo(s.toString().trim());
                    } else {
                        // An 11-character entry that fails the mobile check only shows a toast and
                        // leaves any earlier result views as they were.
                        ToastUtils.showShorTost(MemberActivity.this,
                                "请输入正确的手机号");
                    }
                } else {
                    btn_member_detail.setVisibility(View.INVISIBLE);
                    confirm_btn.setVisibility(View.INVISIBLE);
                    tv_description.setVisibility(View.INVISIBLE);
                    tv_description.setText("");
                }
            }
        });
    }

    @Override
    protected void initialize() {
        // MemberBiz is created once and reports back to this activity's onResponse and onFailure.
        if (mMemberBiz == null)
            mMemberBiz = new MemberBiz(this);
        mMemberBiz.setHttpListener(this);
    }

    @Override
    public void onResponse(Object data, int requestCode) {
        // Only a MemberModel result updates the screen, but the dialog is dismissed for any data.
        if (data instanceof MemberModel) {
            mMMemberModel = (MemberModel) data;
            btn_member_detail.setVisibility(View.VISIBLE);
            tv_description.setVisibility(View.VISIBLE);
            // State "1" shows the balance, stores it in mMoney and turns confirm into a recharge
            // button ("去充值"); any other state shows the balance with a frozen-card notice and
            // hides confirm.
            if (mMMemberModel.getState().equals("1")) {
                confirm_btn.setVisibility(View.VISIBLE);
                tv_description.setText("余额:￥" + mMMemberModel.getMoney());
                mMoney = mMMemberModel.getMoney();
                confirm_btn.setText("去充值");
                is_member = true;
            } else {
                confirm_btn.setVisibility(View.INVISIBLE);
                tv_description.setText("余额:￥" + mMMemberModel.getMoney() + "该会员卡已冻结" +
                        " 请在后台解冻后再操作");
            }
        }
        dismissDialog();
    }

    @Override
    public void onFailure(String result, int httpStatusCode, int requestCode) {
        // The dialog is closed first, before any branch, so it does not stay open after a failed
        // request.
        dismissDialog();
        switch (requestCode) {
            // member lookup by mobile number
            case 100:
                // The server message "非店铺会员" (not a shop member) is matched exactly; it turns
                // confirm into a create-member button and resets the balance and membership flag.
                // Other lookup failures just hide confirm, with no toast.
                if (result.equals("非店铺会员")) {
                    is_member = false;
                    btn_member_detail.setVisibility(View.INVISIBLE);
                    confirm_btn.setVisibility(View.VISIBLE);
                    confirm_btn.setText("创建此会员");
                    tv_description.setText("非店铺会员");
                    mMoney = "0.00";
                    tv_description.setVisibility(View.VISIBLE);
                } else {
                    confirm_btn.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Failures for any other request code show the server message.
                Utils.showToast(this, result);
                break;
        }
    }

    void dismissDialog() {
        try {
            // dialog comes from BaseActivity; errors while dismissing are ignored so response
            // handling continues.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                Bundle bundle = new Bundle();
                bundle.putString("mobile", et_member.getText().toString().trim());
                // Mobile, membership flag and balance tell CreateMemberActivity about the number
                // just looked up; for a non-member the balance is "0.00".
                bundle.putBoolean("is_membe", is_member);
                bundle.putString("money", mMoney);
                startIntent(CreateMemberActivity.class, bundle);
                break;
            case R.id.btn_member_detail:
                Bundle bundle1 = new Bundle();
                // Uses ids from the last successful lookup in mMMemberModel together with the
                // current input.
                bundle1.putString("shop_id", mMMemberModel.getShop_id());
                bundle1.putString("mobile", et_member.getText().toString().trim());
                bundle1.putString("member_id", mMMemberModel.getId());
                startIntent(MemberRechargerDetailActivity.class, bundle1);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the lookup whenever the activity returns to the foreground holding a valid
        // number, so balance and card state are fetched again after the screens it opened.
        if (CommonUtils.isMobileNO(et_member.getText().toString().trim())) {
            mMemberBiz.addRequestCode(100);
            mMemberBiz.checkMemberInfo(et_member.getText().toString().trim());
        }
    }

    /**
     * Converts dp to pixels with rounding: at density 2.0, 9 dp gives 9 × 2 + 0.5 = 18.5, cast to
     * 18; adding 0.5 before the int cast rounds positive values to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
