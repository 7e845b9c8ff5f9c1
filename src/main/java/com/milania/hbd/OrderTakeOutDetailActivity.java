/*
 * Shows one take-out order's details and lets the merchant act on it. initialize reads the order
 * id from the "data" extra, then asks OrderBiz for the order detail (request code 111) and whether
 * the merchant has a printer (9527). Before each request, addRequestCode sets the code that
 * identifies its reply, and replies come back through onResponse or onFailure. refurbish draws a
 * detail into the views and picks which bottom buttons show, based on order state. The buttons
 * send cancel, confirm, complete or reprint requests; a successful state change is applied
 * locally, broadcast within the app, and followed by a fresh detail fetch.
 */
package com.milania.hbd;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.adapter.OrderDetailFoodTagAdapter;
import com.milania.hbd.adapter.OrderDetailWaiterAdapter;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.listener.SlowOnClickListener;
import com.milania.hbd.model.OrderTakeAddToDetail;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.widget.ListViewEx;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;

/**
 * 外卖订单详情
 */
public class OrderTakeOutDetailActivity extends BaseFragmentActivity implements OnHttpListener {

    //费用明细金额
    private TextView takeout_detail_box_tx, takeout_detail_freight_tx, takeout_detail_full_reduction_tx, takeout_detail_coupon_tx;
    //费用明细布局
    private RelativeLayout takeout_detail_box_rl, takeout_detail_freight_rl, takeout_detail_full_reduction_rl, takeout_detail_coupon_rl;
    private TextView numberTx, statusTx, preferentialTx, createTx, payTypeTx, payStatustx, addressTx, phoneTX, toTimeTx, remarkTx,
            item_amount_tx, itemAmountTx, amountPayableTx, amountPayable111Tx,
            full_tx, freight_tx, coupon_tx;
    /**
     * bottom0Btn reprints the receipt, bottom1Btn marks the order invalid, bottom2Btn confirms it,
     * bottom3Btn completes it, and dropDownBtn toggles the food list; refurbish decides which of
     * the four bottom buttons are visible.
     */
    private Button bottom0Btn, bottom1Btn, bottom2Btn, bottom3Btn, dropDownBtn;
    private ListViewEx listViewEx, waiterLv;//下滑面板
    private ListViewEx listViewAddEx;//加胃口面板
    private ImageView phoneImg;

    private OrderBiz mOrderBiz;
    /**
     * Null until the first successful 111 reply, so every order action first checks it and does
     * nothing while it is missing.
     */
    private OrderTakeAddToDetail takeOutDetail;
    //订单编码
    private String order_id;
    /**
     * adapter feeds the food list in listViewEx; addAdapter is never assigned here, and its panel
     * addLy is hidden in findView.
     */
    private OrderDetailFoodTagAdapter adapter, addAdapter;
    private OrderDetailWaiterAdapter waiterAdapter;//服务员列表

    private LinearLayout addLy;

    private boolean ishasfullprinter;//是否有打印机标志

    @Override
    protected void onCreate(Bundle savedInstanceState, String TAG) {
        setContentView(R.layout.order_takeout_detail);
    }

    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
        takeout_detail_box_tx = (TextView) findViewById(R.id.takeout_detail_box_tx);
        takeout_detail_freight_tx = (TextView) findViewById(R.id.takeout_detail_freight_tx);
        takeout_detail_full_reduction_tx = (TextView) findViewById(R.id.takeout_detail_full_reduction_tx);
        takeout_detail_coupon_tx = (TextView) findViewById(R.id.takeout_detail_coupon_tx);

        takeout_detail_box_rl = (RelativeLayout) findViewById(R.id.takeout_detail_box_rl);
        takeout_detail_freight_rl = (RelativeLayout) findViewById(R.id.takeout_detail_freight_rl);
        takeout_detail_full_reduction_rl = (RelativeLayout) findViewById(R.id.takeout_detail_full_reduction_rl);
        takeout_detail_coupon_rl = (RelativeLayout) findViewById(R.id.takeout_detail_coupon_rl);

        full_tx = (TextView) findViewById(R.id.full_tx);
        item_amount_tx = ((TextView) findViewById(R.id.item_amount_tx));
        freight_tx = (TextView) findViewById(R.id.freight_tx);
        coupon_tx = (TextView) findViewById(R.id.coupon_tx);

        preferentialTx = (TextView) findViewById(R.id.takeout_detail_preferential_tx);
        numberTx = (TextView) findViewById(R.id.takeout_detail_number_tx);
        statusTx = (TextView) findViewById(R.id.takeout_detail_status_tx);
        createTx = (TextView) findViewById(R.id.takeout_detail_create_time_tx);
        payTypeTx = (TextView) findViewById(R.id.takeout_detail_pay_type_tx);
        payStatustx = (TextView) findViewById(R.id.takeout_detail_pay_status_tx);
        //下拉按钮
        dropDownBtn = (Button) findViewById(R.id.takeout_detail_drop_down_btn);
        dropDownBtn.setOnClickListener(clickListener);
        addressTx = (TextView) findViewById(R.id.takeout_detail_address_tx);
        phoneTX = (TextView) findViewById(R.id.takeout_detail_phone_tx);
        toTimeTx = (TextView) findViewById(R.id.takeout_detail_to_time_tx);
        remarkTx = (TextView) findViewById(R.id.takeout_detail_remark_tx);

        itemAmountTx = (TextView) findViewById(R.id.takeout_detail_item_amount_tx);
        amountPayableTx = (TextView) findViewById(R.id.takeout_detail_amount_payable_tx);
        amountPayable111Tx = (TextView) findViewById(R.id.takeout_detail_amount_payable111_tx);

        bottom1Btn = (Button) findViewById(R.id.takeout_detail_bottom_btn1);
        bottom1Btn.setOnClickListener(clickListener);
        bottom2Btn = (Button) findViewById(R.id.takeout_detail_bottom_btn2);
        bottom2Btn.setOnClickListener(clickListener);
        bottom3Btn = (Button) findViewById(R.id.takeout_detail_bottom_btn3);
        bottom3Btn.setOnClickListener(clickListener);

        listViewEx = (ListViewEx) findViewById(R.id.takeout_detail_lv);
        adapter = new OrderDetailFoodTagAdapter(this);
        listViewEx.setAdapter(adapter);
        //服务员列表
        waiterLv = (ListViewEx) findViewById(R.id.toshop_detail_waiter_lv);
        waiterAdapter = new OrderDetailWaiterAdapter(this);
        //给listView配的配置器
        waiterLv.setAdapter(waiterAdapter);

        phoneImg = (ImageView) findViewById(R.id.takeout_detail_phone_img);

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself; without a loaded detail or with an empty phone, a "no phone number" toast is
        // shown instead.
        phoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (takeOutDetail != null && !TextUtils.isEmpty(takeOutDetail.getPhone())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + takeOutDetail.getPhone()));
                    startActivity(intent);
                } else {
                    Utils.showToast(OrderTakeOutDetailActivity.this, "暂无手机号");
                }
            }
        });
        addLy = (LinearLayout) findViewById(R.id.takeout_detailadd_ly);
        //表示加胃口没了
        addLy.setVisibility(View.GONE);
        bottom0Btn = (Button) findViewById(R.id.takeout_detail_bottom_btn0);
        // The reprint handler is wrapped in SlowOnClickListener with the value 1000, while the
        // other bottom buttons share clickListener.
        bottom0Btn.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reprint request is sent only after the detail has loaded; code 210 routes
                // its reply to the print-success toast in onResponse.
                if (takeOutDetail != null) {
                    mOrderBiz.addRequestCode(210);
                    mOrderBiz.printOrderAgain(order_id);
                }

            }
        }, 1000));
    }

    @Override
    protected void initialize() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the activity finishes before mOrderBiz is created, so no request is made
        // and mOrderBiz stays null.
        if (bundle == null) {
            finish();
            return;
        }
        mOrderBiz = new OrderBiz(this);
        mOrderBiz.setHttpListener(this);
        //这是order_id
        order_id = bundle.getString("data");

        // The code must be set just before each call, because the reply reports it as requestCode;
        // here two requests go out back to back, the detail fetch tagged 111 and the printer check
        // tagged 9527.
        mOrderBiz.addRequestCode(111);
        mOrderBiz.getOrderTakeoutAddtoShopDetail(order_id);

        mOrderBiz.addRequestCode(9527);
        //查看当前商家是否有打印机
        mOrderBiz.checkFullPrinter(order_id);
    }

    //刷新页面
    void refurbish(OrderTakeAddToDetail detail) {
        // Called on each 111 reply and again after a successful state change, so every view it
        // touches is set again on each call rather than assumed from an earlier call.
        numberTx.setText(detail.getOrder_id());
        createTx.setText(detail.getCreate_time());
        addressTx.setText(detail.getAddress());
        toTimeTx.setText(detail.getArrive_time());
        //这是电话号码
        phoneTX.setText(detail.getPhone());

        item_amount_tx.setText("订单总计:");
        itemAmountTx.setText("￥" + detail.getItem_amount());
        amountPayableTx.setText("￥" + detail.getAmount_payable());
        //如果运费为0则运费隐藏
        // 运费
        if (TextUtils.isEmpty(detail.getFreight()) || detail.getFreight().equals("0") || detail.getFreight().equals("0.0") || detail.getFreight().equals("0.00")) {
            takeout_detail_freight_rl.setVisibility(View.GONE);
        } else {
            takeout_detail_freight_rl.setVisibility(View.VISIBLE);
            freight_tx.setText("运费:");
            takeout_detail_freight_tx.setText("￥+" + detail.getFreight());
        }
        //如果满减优惠不为“0”则满减布局显示，满减与满折只显示一个
        //满减优惠(含满减，满折)
        if (!TextUtils.isEmpty(detail.getFull_minus_price()) && !detail.getFull_minus_price().equals("0")
                && !detail.getFull_minus_price().equals("0.0") && !detail.getFull_minus_price().equals("0.00")) {
            takeout_detail_full_reduction_rl.setVisibility(View.VISIBLE);
            full_tx.setText("满减优惠:");
            takeout_detail_full_reduction_tx.setText("￥-" + detail.getFull_minus_price());
        } else {
            if (!TextUtils.isEmpty(detail.getDiscount_price()) && !detail.getDiscount_price().equals("0")
                    && !detail.getDiscount_price().equals("0.0") && !detail.getDiscount_price().equals("0.00")) {
                takeout_detail_full_reduction_rl.setVisibility(View.VISIBLE);
                full_tx.setText("满折优惠:");
                takeout_detail_full_reduction_tx.setText("￥-" + detail.getDiscount_price());
            } else {
                takeout_detail_full_reduction_rl.setVisibility(View.GONE);
            }
        }
        //如果代金券不为“0”则代金券显示
        if (!TextUtils.isEmpty(detail.getCoupon_price()) && !detail.getCoupon_price().equals("0") && !detail.getCoupon_price().equals("0.0") && !detail.getCoupon_price().equals("0.00")) {
            takeout_detail_coupon_rl.setVisibility(View.VISIBLE);
            coupon_tx.setText("代金券:");
            takeout_detail_coupon_tx.setText("￥-" + detail.getCoupon_price());
        } else {
            takeout_detail_coupon_rl.setVisibility(View.GONE);
        }
        //这个是买家留言
        remarkTx.setText(detail.getMessage());

        // Both values must be non-null and non-empty. For example, high price "50" and
        // preferential "10" give "满50减10"; if either is missing, the line is hidden.
        if (detail.getHight_price() != null && !detail.getHight_price().equals("") && detail.getPreferential_price() != null && !detail.getPreferential_price().equals("")) {
            preferentialTx.setVisibility(View.VISIBLE);
            //这是优惠情况
            preferentialTx.setText("满" + detail.getHight_price() + "减" + detail.getPreferential_price());
        } else {
            preferentialTx.setVisibility(View.GONE);
        }
        // Reset to the payable label on every call, because state 4 or pay state 1 below switch it
        // to the paid label and a later refresh must be able to undo that.
        amountPayable111Tx.setText("应付金额:");
        // The default color is set before the switch because states 1 and 2 turn it red; without
        // the reset, a re-render after confirming would keep the red color.
        statusTx.setTextColor(getResources().getColor(R.color.txt_generate_order_color));
        //1 已下单  2 已支付 3 已确认  4 已完成 5 无效订单
        switch (detail.getState()) {
            case 1:
            case 2:
                statusTx.setTextColor(getResources().getColor(R.color.default_red));
                statusTx.setText(R.string.state_no);
                break;
            case 3:
                statusTx.setText("已确认");
                break;
            case 4:
                statusTx.setText("已完成");
                amountPayable111Tx.setText("实付金额:");
                break;
            case 5:
                statusTx.setText("无效订单");
                break;
            default:
                statusTx.setText("");
                break;
        }
        //1货到付款 2银联 3刷卡 4现金 5支付宝 6微信 7百度 20代金券支付
        switch (detail.getPay_method()) {
            case 1:
                payTypeTx.setText("货到付款");
                break;
            case 2:
                payTypeTx.setText("银联支付");
                break;
            case 3:
                payTypeTx.setText("刷卡支付");
                break;
            case 4:
                payTypeTx.setText("现金支付");
                break;
            case 5:
                payTypeTx.setText("支付宝");
                break;
            case 6:
                payTypeTx.setText("微信支付");
                break;
            case 7:
                payTypeTx.setText("百度支付");
                break;
            case 20:
                payTypeTx.setText("代金券支付");
                break;
            default:
                payTypeTx.setText("");
                break;
        }
        //付款状态0.未付款 1.已付款
        switch (detail.getPay_state()) {
            case 0:
                payStatustx.setText("未支付");
                break;
            case 1:
                payStatustx.setText("已支付");
                amountPayable111Tx.setText("实付金额:");
                break;
            default:
                payStatustx.setText("未支付");
                break;
        }
        // All four buttons are hidden first, then shown by state: states 1 and 2 show invalid and
        // confirm, state 3 shows complete and print, state 4 shows print only, and state 5 or an
        // unknown state shows none.
        bottom0Btn.setVisibility(View.GONE);
        bottom1Btn.setVisibility(View.GONE);
        bottom2Btn.setVisibility(View.GONE);
        bottom3Btn.setVisibility(View.GONE);
        //1 已下单  2 已支付 3 已确认  4 已完成 5 无效订单
        switch (detail.getState()) {
            case 1:
            case 2:
                bottom1Btn.setVisibility(View.VISIBLE);
                bottom2Btn.setVisibility(View.VISIBLE);
                break;
            case 3:
                bottom3Btn.setVisibility(View.VISIBLE);
                bottom0Btn.setVisibility(View.VISIBLE);
                break;
            case 4:

                bottom0Btn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        //固定菜品数据刷新
        if (detail.getOrder_content() != null) {
            adapter.update(detail.getOrder_content());
        }
        //服务员列表数据刷新
        if (detail.getWaiter_log_list() != null) {
            waiterAdapter.update(detail.getWaiter_log_list());
        }
    }

    @Override
    public void onResponse(Object response, int requestCode) {
        switch (requestCode) {
            case 210://小票打印订单
                if (response instanceof Boolean && (Boolean) response) {
                    Utils.showToast(this, "打印成功");
                }
                break;
            case 211://无效订单

                // The button was disabled on click, so it is re-enabled whatever the result. On
                // success the state is set to 5 locally, redrawn and broadcast. In every case the
                // detail is fetched again (code 111) so the screen ends up with the server's copy.
                bottom1Btn.setEnabled(true);
                if (response instanceof Boolean && (Boolean) response) {
                    takeOutDetail.setState(5);
                    refurbish(takeOutDetail);
                    sendCycleBroadcast(5);
                }
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderTakeoutAddtoShopDetail(order_id);
                break;
            case 212://确认订单

                bottom2Btn.setEnabled(true);
                if (response instanceof Boolean && (Boolean) response) {
                    // The same pattern as the invalid case, with bottom2Btn and state 3.
                    takeOutDetail.setState(3);
                    refurbish(takeOutDetail);
                    sendCycleBroadcast(3);
                }
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderTakeoutAddtoShopDetail(order_id);
                break;
            case 213://完成订单

                bottom3Btn.setEnabled(true);
                if (response instanceof Boolean && (Boolean) response) {
                    // The same pattern again, with bottom3Btn and state 4.
                    takeOutDetail.setState(4);
                    refurbish(takeOutDetail);
                    sendCycleBroadcast(4);
                }
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderTakeoutAddtoShopDetail(order_id);
                break;
            case 111:
                // A reply that is not an OrderTakeAddToDetail is ignored and leaves the previous
                // detail on screen.
                if (response instanceof OrderTakeAddToDetail) {
                    takeOutDetail = (OrderTakeAddToDetail) response;
                    refurbish(takeOutDetail);
                }
                break;
            case 9527:
                if (response instanceof Boolean) {
                    Boolean falg = (Boolean) response;

                    // This sets only the reprint button's text, color and enabled state; whether
                    // the button is visible is still decided by refurbish from the order state.
                    if (falg) {
                        ishasfullprinter = true;
                        bottom0Btn.setText("打印小票");
                        bottom0Btn.setEnabled(true);
                        bottom0Btn.setTextColor(getResources().getColor(R.color.white));
                        bottom0Btn.setBackgroundResource(R.color.title_blue);

                    } else {
                        ishasfullprinter = false;

                        bottom0Btn.setEnabled(false);
                        bottom0Btn.setText("未关联打印机");
                        bottom0Btn.setTextColor(getResources().getColor(R.color.darkblcak));
                        bottom0Btn.setBackground(getResources().getDrawable(R.drawable.right_angle_bg));
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String msg, int code, int requestCode) {
        // Each order action re-enables the button its click disabled, so a failed request leaves
        // the button usable again; a message toast is shown in every case, including unknown
        // codes.
        switch (requestCode) {
            case 211:
                bottom1Btn.setEnabled(true);
                break;
            case 212:
                bottom2Btn.setEnabled(true);
                break;
            case 213:
                bottom3Btn.setEnabled(true);
                break;
            case 9527:
                bottom0Btn.setEnabled(true);
                break;
            default:
                break;
        }
        Utils.showToast(this, msg);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                //表示下拉listview
                case R.id.takeout_detail_drop_down_btn:
                    // Toggles the food list between shown and hidden on each tap.
                    if (listViewEx.getVisibility() == View.GONE) {
                        listViewEx.setVisibility(View.VISIBLE);
                    } else {
                        listViewEx.setVisibility(View.GONE);
                    }
                    break;
                case R.id.takeout_detail_bottom_btn1:
                    //确认无效订单
                    if (takeOutDetail == null)
                        return;
                    // The invalid request goes out only while bottom2Btn is enabled, meaning no
                    // confirm request is pending; the confirm branch checks bottom1Btn the same
                    // way, so the two requests are never in flight together.
                    if (bottom2Btn.isEnabled()) {
                        //表示布局不可点击
                        bottom1Btn.setEnabled(false);
                        mOrderBiz.addRequestCode(211);
                        //表示无效订单
                        mOrderBiz.cancelOrder(order_id, null);
                    }
                    break;
                case R.id.takeout_detail_bottom_btn2:
                    //表示确认订单
                    if (takeOutDetail == null)
                        return;
                    if (bottom1Btn.isEnabled()) {
                        bottom2Btn.setEnabled(false);
                        mOrderBiz.addRequestCode(212);
                        //表示确认 有效订单
                        mOrderBiz.confirmStateOrder(order_id, null);
                    }
                    break;
                case R.id.takeout_detail_bottom_btn3:
                    if (takeOutDetail == null)
                        return;
                    //表示完成订单
                    bottom3Btn.setEnabled(false);
                    mOrderBiz.addRequestCode(213);
                    mOrderBiz.completeOrder(order_id);
                    break;
                default:
                    break;
            }
        }
    };
    //广播通知订单状态变化
    private final void sendCycleBroadcast(int status) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            Intent intent = new Intent();
            intent.setAction(info.packageName + ".broadcast");
            intent.putExtra("intent", 705);
            intent.putExtra("type", 4);
            intent.putExtra("order_id", order_id);
            intent.putExtra("state", status);
            sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
    @Override
    protected void onReceiveBroadcast(int intent, Bundle bundle) {
        switch (intent) {
            case 707:
                int type = bundle.getInt("type");
                switch (type) {
                    case 1:
                        mOrderBiz.addRequestCode(111);
                        mOrderBiz.getOrderTakeoutAddtoShopDetail(order_id);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
