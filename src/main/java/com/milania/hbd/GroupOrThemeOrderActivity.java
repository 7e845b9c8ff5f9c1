/*
 * Shows the details of a group-buy or themed-room order that staff verify on site, and lets them
 * pick a table, verify the order, reprint it and clear the table. The order arrives either as a
 * serialized OrderTableDetail in the extras or is fetched by order id, and in both cases initData
 * renders it. Each server call is tagged with addRequestCode just before the OrderBiz call, and
 * onResponse dispatches on that code, while onFailure handles every failed call the same way.
 * mOrderTableDetail and table_id are the shared state: choosing a table updates both and
 * re-renders, and verification is refused while table_id is empty.
 */
package com.milania.hbd;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.adapter.ToShopOrderDetailAdapter;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.model.OrderTableDetail;
import com.milania.hbd.model.TableResponse;
import com.milania.hbd.model.ToShopOrderFood;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.widget.CustomDialog;
import com.milania.hbd.widget.ListViewEx;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.DialogUtils;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：团购订单 / 主题房订单详情 --核销
 */
public class GroupOrThemeOrderActivity extends BaseActivity implements View.OnClickListener, OnHttpListener {
    /**
     * Order being shown; it stays null until the "data" extra or the 216 response sets it.
     * initData, clearDialog, onActivityResult and the 217 and 215 responses read it without a null
     * check, so they rely on it already being loaded.
     */
    private OrderTableDetail mOrderTableDetail;
    private RelativeLayout group_table_layout;
    private TextView group_table_tv;
    private TextView group_phone_tv;
    private TextView group_create_time_tv;
    private TextView group_state_tv;
    private TextView group_pay_method_tv;
    private TextView group_pay_state_tv;
    private LinearLayout group_book_layout;
    private RelativeLayout group_refund_layout;
    private RelativeLayout group_refund_price_layout;
    private ImageView group_verification_icon;
    private TextView group_regund_state_tv;
    private TextView group_refund_reason_tv;
    private TextView group_refund_tv;
    private TextView group_number_tv;
    private TextView group_time_tv;
    private TextView group_room_tv;
    private LinearLayout group_food_layout;
    private LinearLayout group_cash_layout;
    private ListViewEx group_lv;
    private TextView group_cash_tv;
    private TextView group_amount_tv;
    private TextView group_item_amount_tv;
    private RelativeLayout group_discount_layout;
    private TextView group_discount_tv;
    private RelativeLayout group_coupon_layout;
    private TextView group_coupon_tv;
    private Button verification_btn;
    private LinearLayout verification_bottom_layout;
    private Button verification_print;
    private Button verification_clear;
    private ToShopOrderDetailAdapter adapter;
    private OrderBiz mOrderBiz;
    /**
     * Set in initialize from either source and sent with every request this screen makes: load,
     * verify, print, clear and the printer check.
     */
    private String order_id;
    /**
     * Filled only when the order carries both a table name and a table id, or after a table is
     * chosen; while it is empty the verify button only shows a toast.
     */
    private String table_id;
    /**
     * True only when the order was fetched by id. Together with a timed-out status it makes the
     * table row ask for confirmation before opening the table chooser.
     */
    private Boolean isFromList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState, String thisClassName) {
        setContentView(R.layout.group_theme_order);
    }

    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
        group_table_layout = (RelativeLayout) findViewById(R.id.group_table_layout);
        group_table_tv = (TextView) findViewById(R.id.group_table_tv);
        group_phone_tv = (TextView) findViewById(R.id.group_phone_tv);
        group_create_time_tv = (TextView) findViewById(R.id.group_create_time_tv);
        group_state_tv = (TextView) findViewById(R.id.group_state_tv);
        group_pay_method_tv = (TextView) findViewById(R.id.group_pay_method_tv);
        group_pay_state_tv = (TextView) findViewById(R.id.group_pay_state_tv);
        group_book_layout = (LinearLayout) findViewById(R.id.group_book_layout);
        group_refund_layout = (RelativeLayout) findViewById(R.id.group_refund_layout);
        group_refund_price_layout = (RelativeLayout) findViewById(R.id.group_refund_price_layout);
        group_verification_icon = (ImageView) findViewById(R.id.group_verification_icon);
        group_regund_state_tv = (TextView) findViewById(R.id.group_regund_state_tv);
        group_refund_reason_tv = (TextView) findViewById(R.id.group_refund_reason_tv);
        group_refund_tv = (TextView) findViewById(R.id.group_refund_tv);
        group_number_tv = (TextView) findViewById(R.id.group_number_tv);
        group_time_tv = (TextView) findViewById(R.id.group_time_tv);
        group_room_tv = (TextView) findViewById(R.id.group_room_tv);
        group_food_layout = (LinearLayout) findViewById(R.id.group_food_layout);
        group_cash_layout = (LinearLayout) findViewById(R.id.group_cash_layout);
        group_lv = (ListViewEx) findViewById(R.id.group_lv);
        group_cash_tv = (TextView) findViewById(R.id.group_cash_tv);
        group_amount_tv = (TextView) findViewById(R.id.group_amount_tv);
        group_item_amount_tv = (TextView) findViewById(R.id.group_item_amount_tv);
        group_discount_layout = (RelativeLayout) findViewById(R.id.group_discount_layout);
        group_discount_tv = (TextView) findViewById(R.id.group_discount_tv);
        group_coupon_layout = (RelativeLayout) findViewById(R.id.group_coupon_layout);
        group_coupon_tv = (TextView) findViewById(R.id.group_coupon_tv);
        verification_btn = (Button) findViewById(R.id.verification_btn);
        verification_bottom_layout = (LinearLayout) findViewById(R.id.verification_bottom_layout);
        verification_print = (Button) findViewById(R.id.verification_print);
        verification_clear = (Button) findViewById(R.id.verification_clear);
        // All four clickable views route to this activity's onClick, which tells them apart by
        // view id.
        group_table_layout.setOnClickListener(this);
        verification_btn.setOnClickListener(this);
        verification_print.setOnClickListener(this);
        verification_clear.setOnClickListener(this);

    }

    @Override
    protected void initialize() {
        // Without extras there is nothing to load or show, so the screen closes at once.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        mOrderBiz = new OrderBiz(this);
        // The listener is set before any request is sent, so every result comes back to onResponse
        // or onFailure here.
        mOrderBiz.setHttpListener(this);
        // The list starts empty and is filled later through update in initData.
        adapter = new ToShopOrderDetailAdapter(this, null);
        group_lv.setAdapter(adapter);
        // The "data" extra wins over "order_id": if both are present the serialized detail is
        // rendered and no request is sent. If neither key exists, nothing is loaded.
        if (bundle.containsKey("data")) {
            mOrderTableDetail = (OrderTableDetail) bundle.getSerializable("data");
            if (mOrderTableDetail != null) {
                order_id = mOrderTableDetail.getOrder_id();
                isFromList = false;
                initData();
            }
        } else if (bundle.containsKey("order_id")) {
            order_id = bundle.getString("order_id");
            // Code 216 tags the load, so onResponse stores the result and runs initData when it
            // arrives.
            mOrderBiz.addRequestCode(216);
            mOrderBiz.getVerificationOrderInfo(order_id);
            isFromList = true;
        }
    }

    /**
     * Renders the whole page from mOrderTableDetail. It runs again after a load, a table change
     * and a table clear, so most sections set both their shown and hidden state; the clear button,
     * though, is only ever hidden here.
     */
    private void initData() {
        // The table is shown only when both its name and its id are present. Otherwise the earlier
        // text and table_id are kept as they were.
        if (!TextUtils.isEmpty(mOrderTableDetail.getTable()) && !TextUtils.isEmpty(mOrderTableDetail.getTable_id())) {
            group_table_tv.setText(mOrderTableDetail.getTable());
            table_id = mOrderTableDetail.getTable_id();
        }
        group_phone_tv.setText(mOrderTableDetail.getPhone());
        group_create_time_tv.setText(mOrderTableDetail.getCreate_time());
        //核销状态 0 未核销 1 已核销 2 超时
        if (!TextUtils.isEmpty(mOrderTableDetail.getWaiter_verification_status())) {
            // Status values other than 0, 1 and 2 match no case and leave every state view
            // untouched.
            switch (Integer.parseInt(mOrderTableDetail.getWaiter_verification_status())) {
                // Not yet verified: with no refund status, the table row and the verify button are
                // active. Any refund status locks the table row, hides the verify button and shows
                // the refund block with its amount.
                case 0:
                    group_state_tv.setText("未核销");
                    group_verification_icon.setVisibility(View.GONE);
                    verification_bottom_layout.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(mOrderTableDetail.getRefund_status())) {
                        group_refund_layout.setVisibility(View.GONE);
                        group_refund_price_layout.setVisibility(View.GONE);
                        group_table_layout.setEnabled(true);
                        verification_btn.setVisibility(View.VISIBLE);
                    } else {
                        group_refund_layout.setVisibility(View.VISIBLE);
                        group_regund_state_tv.setText(mOrderTableDetail.getRefund_status());
                        group_refund_price_layout.setVisibility(View.VISIBLE);
                        group_refund_reason_tv.setText("(" + mOrderTableDetail.getRefund_status() + ")");
                        group_refund_tv.setText("￥" + MoneyUtil.convertTwoDecimal(mOrderTableDetail.getRefund_amount()));
                        group_table_layout.setEnabled(false);
                        verification_btn.setVisibility(View.GONE);
                    }

                    break;
                // Verified: the verify button is hidden, the table is locked and the print/clear
                // bar is shown. A clear flag of 1, which the 215 response sets, hides the clear
                // button.
                case 1:
                    group_state_tv.setText("已核销");
                    group_verification_icon.setVisibility(View.VISIBLE);
                    verification_btn.setVisibility(View.GONE);
                    verification_bottom_layout.setVisibility(View.VISIBLE);
                    group_table_layout.setEnabled(false);
                    if (mOrderTableDetail.getClear() == 1) {
                        verification_clear.setVisibility(View.GONE);
                    }
                    //检测是否关联打印机
                    mOrderBiz.addRequestCode(9527);
                    mOrderBiz.checkFullPrinter(order_id);
                    break;
                // Timed out but not verified: the same handling as status 0, with only a different
                // label.
                case 2:
                    group_state_tv.setText("未核销 已超时");
                    group_verification_icon.setVisibility(View.GONE);
                    verification_bottom_layout.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(mOrderTableDetail.getRefund_status())) {
                        group_refund_layout.setVisibility(View.GONE);
                        group_refund_price_layout.setVisibility(View.GONE);
                        group_table_layout.setEnabled(true);
                        verification_btn.setVisibility(View.VISIBLE);
                    } else {
                        group_refund_layout.setVisibility(View.VISIBLE);
                        group_regund_state_tv.setText(mOrderTableDetail.getRefund_status());
                        group_refund_price_layout.setVisibility(View.VISIBLE);
                        group_refund_reason_tv.setText("(" + mOrderTableDetail.getRefund_status() + ")");
                        group_refund_tv.setText("￥" + MoneyUtil.convertTwoDecimal(mOrderTableDetail.getRefund_amount()));
                        group_table_layout.setEnabled(false);
                        verification_btn.setVisibility(View.GONE);
                    }
                    break;
            }
        }
        //支付方式
        group_pay_method_tv.setText(OrderTableDetail.getPayMethod(Integer.parseInt(mOrderTableDetail.getPay_method())));
        //支付状态
        if (!TextUtils.isEmpty(mOrderTableDetail.getPay_state()) && mOrderTableDetail.getPay_state().equals("1")) {
            // Only the exact string "1" counts as paid; null, empty or any other value shows
            // unpaid.
            group_pay_state_tv.setText("已支付");
        } else {
            group_pay_state_tv.setText("未支付");
        }
        //是否预约
        if (mOrderTableDetail.getOrder_type().equals("1")) {
            // Order type "1" shows the booking block with people, time and room, and "2" hides it.
            // Any other value leaves the block as it was.
            group_book_layout.setVisibility(View.VISIBLE);
            group_number_tv.setText(mOrderTableDetail.getBook_people_number());
            group_time_tv.setText(mOrderTableDetail.getBook_time());
            group_room_tv.setText(mOrderTableDetail.getBook_room_name());
        } else if (mOrderTableDetail.getOrder_type().equals("2")) {
            group_book_layout.setVisibility(View.GONE);
        }
       //订单内容  或者订金
        if (!Utils.isCollectionEmpty(mOrderTableDetail.getOrder_content())) {
            // When there are ordered items, the item list is shown and the deposit row is hidden;
            // without items, the deposit row may be shown instead.
            group_food_layout.setVisibility(View.VISIBLE);
            group_cash_layout.setVisibility(View.GONE);
            List<ToShopOrderFood> foodlist = new ArrayList<>();
            // Each item gets the total item_number of all items that share its tag_name. For
            // example, items A (tag x, 2), B (tag x, 3) and C (tag y, 1) give A and B a tag_number
            // of 5 and C a tag_number of 1. The inner loop makes this quadratic in the number of
            // items.
            for (int i = 0; i < mOrderTableDetail.getOrder_content().size(); i++) {
                String tag_name = mOrderTableDetail.getOrder_content().get(i).getTag_name();
                int tag_number = 0;
                for (int j = 0; j < mOrderTableDetail.getOrder_content().size(); j++) {
                    if (mOrderTableDetail.getOrder_content().get(j).getTag_name().equals(tag_name)) {
                        tag_number += mOrderTableDetail.getOrder_content().get(j).getItem_number();
                    }
                }
                mOrderTableDetail.getOrder_content().get(i).setTag_number(tag_number);
                mOrderTableDetail.getOrder_content().get(i).setState(true);
            }
            foodlist.clear();
            foodlist.addAll(mOrderTableDetail.getOrder_content());
            // One extra footer entry, marked with PUBLIS_STATUS_FOOTER and carrying the order's
            // tag_message, is appended after the items. The adapter therefore receives the item
            // count plus one rows.
            ToShopOrderFood toShopOrderFood = new ToShopOrderFood();
            toShopOrderFood.setStatus(ToShopOrderFood.PUBLIS_STATUS_FOOTER);
            toShopOrderFood.setAll_message(mOrderTableDetail.getTag_message());
            foodlist.add(toShopOrderFood);
            adapter.update(foodlist);
        } else {
            group_food_layout.setVisibility(View.GONE);
            // The deposit row appears only when the deposit is non-empty and does not format to
            // "0.00"; a zero deposit hides the row.
            if (!TextUtils.isEmpty(mOrderTableDetail.getDeposit()) && !MoneyUtil.convertTwoDecimal(mOrderTableDetail.getDeposit()).equals("0.00")) {
                group_cash_layout.setVisibility(View.VISIBLE);
                group_cash_tv.setText("￥" + MoneyUtil.convertTwoDecimal(mOrderTableDetail.getDeposit()));
            } else {
                group_cash_layout.setVisibility(View.GONE);
            }
        }
        //活动
        if (!TextUtils.isEmpty(mOrderTableDetail.getActivity_pay_amount()) && !MoneyUtil.convertTwoDecimal(mOrderTableDetail.getActivity_pay_amount()).equals("0.00")) {
            // The activity discount and the coupon rows below follow the same rule as the deposit:
            // empty values, or values that format to "0.00", hide the row.
            group_discount_layout.setVisibility(View.VISIBLE);
            group_discount_tv.setText("￥" + MoneyUtil.convertTwoDecimal(mOrderTableDetail.getActivity_pay_amount()));
        } else {
            group_discount_layout.setVisibility(View.GONE);
        }
        //优惠券
        if (!TextUtils.isEmpty(mOrderTableDetail.getCoupon_pay_amount()) && !MoneyUtil.convertTwoDecimal(mOrderTableDetail.getCoupon_pay_amount()).equals("0.00")) {
            group_coupon_layout.setVisibility(View.VISIBLE);
            group_coupon_tv.setText("￥" + MoneyUtil.convertTwoDecimal(mOrderTableDetail.getCoupon_pay_amount()));
        } else {
            group_coupon_layout.setVisibility(View.GONE);
        }
        // Unlike the other amounts, the item total is shown without the ￥ prefix.
        group_item_amount_tv.setText(MoneyUtil.convertTwoDecimal(mOrderTableDetail.getItem_amount()));
        //实付
        group_amount_tv.setText("￥" + MoneyUtil.convertTwoDecimal(mOrderTableDetail.getAmount_payable()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //换桌
            case R.id.group_table_layout:
                // Taps that come before the order has loaded do nothing.
                if (mOrderTableDetail == null) {
                    break;
                }
                // The confirmation dialog appears only when the order has timed out (status "2")
                // and was fetched by id. A serialized detail with the same status opens the
                // chooser directly. Both paths start the chooser with request code 100 and pass
                // the current detail.
                if (mOrderTableDetail.getWaiter_verification_status().equals("2") && isFromList) {
                    DialogUtils.showDialog(this, "该笔订单已超时，是否继续核销", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(GroupOrThemeOrderActivity.this, TableChooseActivity.class);
                            intent.putExtra("data", mOrderTableDetail);
                            startActivityForResult(intent, 100);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    Intent intent = new Intent(this, TableChooseActivity.class);
                    intent.putExtra("data", mOrderTableDetail);
                    startActivityForResult(intent, 100);
                }
                break;
            // 核销
            case R.id.verification_btn:
                // table_id stays empty until the order has a table or one is chosen, so
                // verification without a table is refused with a toast.
                if (TextUtils.isEmpty(table_id)) {
                    ToastUtils.showLongTost(this, "请先选择桌台");
                } else {
                    // The button stays disabled, and the progress dialog stays up, until the 217
                    // response or onFailure re-enables it, so repeated taps cannot send a second
                    // request.
                    verification_btn.setEnabled(false);
                    showMyProgressDialog(true);
                    mOrderBiz.addRequestCode(217);
                    mOrderBiz.getVerificationOrder(order_id, table_id);
                }
                break;
            // 打印
            case R.id.verification_print:
                // Stays disabled until the 210 response or onFailure turns it back on.
                verification_print.setEnabled(false);
                showMyProgressDialog(true);
                mOrderBiz.addRequestCode(210);
                mOrderBiz.printOrderAgain(order_id);
                break;
            // 清台
            case R.id.verification_clear:
                // Clearing only goes ahead after confirmation in a dialog.
                clearDialog();
                break;
        }
    }

    protected void clearDialog() {
        CustomDialog dialog = new CustomDialog(this);
        // The prompt starts with the current table name, so it reads "null" followed by the
        // question when the order has no table.
        dialog.setMessageTxText(mOrderTableDetail.getTable() + "是否确认清台?");
        dialog.setCancleBtnText("取消");
        dialog.setConfirmBtnText("确认");
        dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button sends the request; the progress dialog closes in the 215
                // response or in onFailure.
                showMyProgressDialog(true);
                mOrderBiz.addRequestCode(215);
                mOrderBiz.clearShopTable(order_id);
            }
        });
        dialog.show();
    }

    @Override
    public void onResponse(Object data, int requestCode) {
        switch (requestCode) {
            // Replaces the detail and re-renders. This branch serves both the initial load by id
            // and the refresh after verification.
            case 216:
                if (data instanceof OrderTableDetail) {
                    mOrderTableDetail = (OrderTableDetail) data;
                    initData();
                }
                break;
            // On success, an order with no items goes to food selection for its table: the table
            // name is used as both home and desk, is_waiter is "1", and this screen closes. An
            // order with items is reloaded through 216 to show its verified state. On false, only
            // the button is re-enabled.
            case 217:
                dismissMyProgressDialog();
                verification_btn.setEnabled(true);
                if (data instanceof Boolean) {
                    if ((Boolean) data) {
                        //无点菜跳转到点菜
                        if (Utils.isCollectionEmpty(mOrderTableDetail.getOrder_content())) {
                            TableResponse mTableResponse = new TableResponse();
                            mTableResponse.setId(mOrderTableDetail.getTable_id());
                            mTableResponse.setHome(mOrderTableDetail.getTable());
                            mTableResponse.setDesk(mOrderTableDetail.getTable());
                            mTableResponse.setIs_waiter("1");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("table", mTableResponse);
                            startIntent(SelectFoodActivity.class, bundle);
                            finish();
                        } else {
                            // 重新获取核销订单 刷新页面
                            mOrderBiz.addRequestCode(216);
                            mOrderBiz.getVerificationOrderInfo(order_id);
                        }
                    }
                }
                break;
            // Shows a toast only when printing reports true; a false result just re-enables the
            // button.
            case 210:
                dismissMyProgressDialog();
                verification_print.setEnabled(true);
                if (data instanceof Boolean) {
                    if ((Boolean) data) {
                        Utils.showToast(this, "打印成功");
                    }
                }
                break;
            // Marks the table as cleared locally and re-renders. For a verified order this hides
            // the clear button and also repeats the printer check.
            case 215:
                dismissMyProgressDialog();
                if (data instanceof Boolean) {
                    if ((Boolean) data) {
                        mOrderTableDetail.setClear(1);
                        initData();
                    }
                }
                break;
            // True enables the print button with the blue style. False disables it and labels it
            // as having no linked printer. Because initData sends this check each time it renders
            // a verified order, the button state is refreshed after every re-render.
            case 9527:
                if (data instanceof Boolean) {
                    if ((Boolean) data) {
                        verification_print.setText("打印");
                        verification_print.setEnabled(true);
                        verification_print.setTextColor(getResources().getColor(
                                R.color.white));
                        verification_print.setBackground(getResources().getDrawable(
                                R.drawable.bg_blue_coners));

                    } else {
                        // 不可点击
                        verification_print.setEnabled(false);
                        verification_print.setText("未关联打印机");
                        verification_print.setTextColor(getResources().getColor(
                                R.color.darkblcak));
                        verification_print.setBackground(getResources().getDrawable(
                                R.drawable.bg_stroke_white_coners));
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String errorMsg, int requestCode, int errorNo) {
        // This runs for every request code, so after any failed request the print and verify
        // buttons are enabled and the progress dialog is dismissed.
        verification_print.setEnabled(true);
        verification_btn.setEnabled(true);
        dismissMyProgressDialog();
        // The server message is shown as is, whichever request failed.
        ToastUtils.showLongTost(this, errorMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked; the only activity this screen starts for a result is the
        // table chooser, with code 100.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                TableResponse tableResponse = (TableResponse) extras.getSerializable("data");
                // The stored table name joins home and desk, so home "Hall" and desk "5" become
                // "Hall5". Updating table_id here as well lets verification use the new table, and
                // re-rendering shows it.
                mOrderTableDetail.setTable(tableResponse.getHome() + tableResponse.getDesk());
                mOrderTableDetail.setTable_id(tableResponse.getId());
                table_id = tableResponse.getId();
                initData();
            }
        }
    }
}
