/*
 * Shows the outcome of a member recharge from a RechargeSuccessModel passed in the "RechargeInfo"
 * extra. It writes the mobile, amounts, time, order id and a waiter log into the text views.
 * Confirm and the title-bar finish action both open MainActivity. The detail button opens
 * MemberRechargerDetailActivity for the same mobile number.
 */
package com.milania.hbd;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milania.hbd.model.RechargeSuccessModel;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;

import java.util.List;

public class RechargeSuccessActivity extends BaseActivity implements View.OnClickListener {

    private View confirm_btn, btn_member_detail;
    private TextView mobile, recharge_time, recharge_order, recharge_waiter, tv_recharge_count, tv_description, tv_title;
    private RechargeSuccessModel mRechargeInfo;
    private Bundle mBundle;
    /**
     * Newline-separated waiter log text. It is reset to empty only when a log list is present, so
     * with no log it stays null and the waiter view gets null.
     */
    private String recharge_record;
    private boolean mIs_create;


    @Override
    protected void onCreate(Bundle savedInstanceState, String errorString) {
        setContentView(R.layout.activity_recharege_success);
    }

    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
        tv_title = (TextView) findViewById(R.id.tv_title);
        confirm_btn = findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
        btn_member_detail = findViewById(R.id.btn_member_detail);
        btn_member_detail.setOnClickListener(this);
        mobile = (TextView) findViewById(R.id.et_member);
        tv_recharge_count = (TextView) findViewById(R.id.tv_recharge_count);
        tv_description = (TextView) findViewById(R.id.tv_description);
        recharge_time = (TextView) findViewById(R.id.recharge_time);
        recharge_order = (TextView) findViewById(R.id.recharge_order);
        recharge_waiter = (TextView) findViewById(R.id.recharge_waiter);
    }

    @Override
    protected void initialize() {
        mBundle = getIntent().getExtras();
        // The extras bundle is used without a null check, so this screen must be started with
        // extras. A missing "is_create" key reads as false.
        mIs_create = mBundle.getBoolean("is_create");

        // The title reads "会员" when is_create is true and "创建会员" otherwise.
        if (mIs_create) {
            tv_title.setText("会员");
        } else {
            tv_title.setText("创建会员");
        }
        // Without "RechargeInfo" the views keep their layout text and the detail button does
        // nothing.
        if (mBundle.containsKey("RechargeInfo")) {
            mRechargeInfo = (RechargeSuccessModel) getIntent().getExtras().getSerializable("RechargeInfo");
            refreshView(mRechargeInfo);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                startIntent(MainActivity.class);
                finish();
                break;
            case R.id.btn_member_detail:
                if (mRechargeInfo == null) {
                    break;
                }
                Bundle bundle = new Bundle();
                // Only the mobile number is passed on, under the key "mobile".
                bundle.putString("mobile", mRechargeInfo.getMobile());
                startIntent(MemberRechargerDetailActivity.class,bundle);
                break;
        }

    }

    @Override
    public void actionFinish(View v) {
        // MainActivity is started before the base finish handling runs, so leaving by the title
        // bar also returns to the main screen.
        startIntent(MainActivity.class);
        super.actionFinish(v);
    }

    private void refreshView(final RechargeSuccessModel rechargeInfo) {

        List<RechargeSuccessModel.WaiterLogListBean> list = rechargeInfo.getWaiter_log_list();
        if (list != null && list.size() > 0) {
            recharge_record = "";
            for (RechargeSuccessModel.WaiterLogListBean bean : list) {
                // Only the piece after the first space of each log's create time is kept, the time
                // in a "date time" value. A value with no space would throw here.
                String create_time = bean.getCreate_time().split(" ")[1];
                // Each log line is the time, two spaces, the log content, a space and the waiter
                // name, then a newline. Lines appear in list order.
                recharge_record = recharge_record + create_time + "  " + bean.getLog_content() + " " + bean.getWaiter_name() + "\n";
            }
        }
        refreshView(rechargeInfo.getMobile(), rechargeInfo.getPrice(), rechargeInfo.getMoney(), rechargeInfo.getCreate_time(), rechargeInfo.getOrder_id(), recharge_record);
    }

    // 数据填充
    private void refreshView(String mobile_str, String price, String money, String create_time, String order_id, String recharge_waiter_str) {
        mobile.setText(mobile_str);
        tv_recharge_count.setText("充值金额:￥" + price);
        tv_description.setText("当前余额:￥" + money);
        recharge_time.setText("创建时间:" + create_time);
        recharge_order.setText("订单编号:" + order_id);
        recharge_waiter.setText(recharge_waiter_str);

    }
}
