/*
 * Shows one dine-in order and runs the staff actions on it. initialize reads the order id from the
 * launching intent and asks OrderBiz for the detail. Each server reply comes back through
 * onResponse, keyed by the request code passed to addRequestCode just before the call. refurbish
 * rebuilds the whole screen from an OrderToShopDetail: it hides every action button, then shows
 * only those allowed by the order state, payment state, payment_order, order source, clear flag
 * and group-buy verification, and rebuilds the food list with header and footer rows. Button
 * handlers usually disable their button and send a request; onResponse or onFailure enables it
 * again, and most successful actions refetch the detail with code 111 so the screen redraws from
 * server data.
 */
package com.milania.hbd;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.adapter.OrderDetailWaiterAdapter;
import com.milania.hbd.adapter.ToShopOrderDetailAdapter1;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.common.FoodRemarkCommon;
import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.listener.SlowOnClickListener;
import com.milania.hbd.model.OrderToShopDetail;
import com.milania.hbd.model.TableResponse;
import com.milania.hbd.model.ToShopAddFoodResponse;
import com.milania.hbd.model.ToShopOrderFood;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.widget.CustomDialog;
import com.milania.hbd.widget.CustomRefundDialog;
import com.milania.hbd.widget.ListViewEx;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OrderToShopDetailActivity extends BaseFragmentActivity implements OnHttpListener {

    private TextView phoneTx;
    private TextView numberTx;
    private TextView statusTx;
    private TextView createTx;
    private TextView payTypeTx;
    private TextView payStatustx;
    private TextView remarkTx;
    private TextView tableTx;
    private TextView amountPayableTx;
    /**
     * Whole-order refund button; hidden in findView and at the start of every refurbish, and shown
     * only by the refund block near the end of refurbish.
     */
    private Button whole_single_refund;

    private ListViewEx coolLv;
    private ListViewEx listViewAddEx;
    private ToShopOrderDetailAdapter1 mAdapter;

    private RelativeLayout tableLy;
    private RelativeLayout toshop_detail_tablename_group_ly;
    private TextView toshop_detail_tablename_group_tx;
    private LinearLayout callLy;
    private TextView callTx;

    private Button swivelTableBtn;
    private Button bottom0Btn;
    private Button bottom00Btn;
    private Button bottom1Btn;
    private Button bottom2Btn;
    private Button bottom3Btn;
    private Button bottom4Btn;
    private ListViewEx waiterLv;
    private OrderDetailWaiterAdapter waiterAdapter;

    /**
     * Rows given to mAdapter: the main order items, one footer, then a header, the items and a
     * footer for each add-on batch. The list is cleared and rebuilt on every refurbish call.
     */
    private List<ToShopOrderFood> mDataSource = new ArrayList<>();

    private OrderBiz mOrderBiz;
    /**
     * Order id taken from the "data" extra; every request, broadcast and refresh check on this
     * screen is keyed by it.
     */
    private String order_id;
    /**
     * Latest detail drawn on screen, from the code 111 reply or, when an add-on still awaits
     * confirmation, the code 1111 reply. Click handlers check it for null, so nothing is sent
     * before the first detail arrives.
     */
    private OrderToShopDetail toshopDetail;

    /**
     * Food item whose pickup notice was last sent through handler message 312; the code 311 reply
     * marks remind_state on this same object.
     */
    private ToShopOrderFood qucanToShopOrderFood;
    /**
     * Comma-joined ids of listconfirm, built only when the confirm button is pressed; for example,
     * items 5 and 9 give "5,9".
     */
    private String order_content_ids = "";
    /**
     * Set to "1" by refurbish only when an add-on batch awaits confirmation on an order whose
     * confirm_order is "1". It is passed as is to cancelOrder and otherwise stays empty.
     */
    private String confirm_add_order = "";
    /**
     * Items unticked in the list through handler message 311 and removed again by 313. refurbish
     * replaces it with an empty list, so a redraw drops any selection made before it.
     */
    private List<ToShopOrderFood> listconfirm = new ArrayList<>();

    private Button addOrderBtn;
    private Button bottomclean;

    private Button toshop_change_order;
    private TextView amount_payable_tx;
    private TextView coupon_tx;
    private TextView full_discount_tx;
    private RelativeLayout toshop_detail_coupon_rl;
    private RelativeLayout toshop_detail_full_rl;
    private TextView toshop_detail_coupon_tx;
    private TextView toshop_detail_full_tx;
    private RelativeLayout paybill_detail_refund_cash_layout;
    private RelativeLayout paybill_detail_refund_whole_layout;
    private TextView paybill_detail_refund_cash;
    private TextView paybill_detail_refund_whole;

    private Button cash_refund;
    /**
     * Result of the last code 9527 printer check. It starts false, so the first refurbish draws
     * the print button as unlinked until the check answers.
     */
    private boolean ishasfullprinter;
    private ImageView phoneImg;
    private TextView paybill_detail_amount_payable_tx;
    private TextView paybill_detail_amount_payable111_tx;

    @Override
    protected void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.order_toshop_detail);
    }

    /**
     * Looks up the views and attaches the shared clickListener to the action buttons. The pickup,
     * table, group-table and refund views start hidden so that only refurbish decides when they
     * appear.
     */
    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(OrderToShopDetailActivity.this, findViewById(R.id.title_rllayout));
        toshop_detail_full_rl = (RelativeLayout) findViewById(R.id.toshop_detail_full_rl);
        toshop_detail_coupon_rl = (RelativeLayout) findViewById(R.id.toshop_detail_coupon_rl);
        toshop_detail_full_tx = (TextView) findViewById(R.id.toshop_detail_full_tx);
        toshop_detail_coupon_tx = (TextView) findViewById(R.id.toshop_detail_coupon_tx);

        full_discount_tx=(TextView) findViewById(R.id.full_discount_tx);

        paybill_detail_amount_payable_tx = findViewById(R.id.paybill_detail_amount_payable_tx);
        amount_payable_tx = findViewById(R.id.amount_payable_tx);
        coupon_tx = findViewById(R.id.coupon_tx);

        // The pickup-number row is shown only for pickup orders in state 4, so it starts hidden.
        callLy= findViewById(R.id.fristcall_call_ly);
        callTx= findViewById(R.id.fristcall_call_tx);
        callLy.setVisibility(View.GONE);

        tableLy= findViewById(R.id.toshop_detail_tablename_ly);
        tableTx= findViewById(R.id.toshop_detail_tablename_tx);
        tableLy.setVisibility(View.GONE);

        toshop_detail_tablename_group_ly= findViewById(R.id.toshop_detail_tablename_group_ly);
        toshop_detail_tablename_group_tx= findViewById(R.id.toshop_detail_tablename_group_tx);
        toshop_detail_tablename_group_ly.setVisibility(View.GONE);

        phoneImg = findViewById(R.id.toshop_detail_phone_img);
        phoneTx = findViewById(R.id.toshop_detail_phone_tx);
        numberTx = findViewById(R.id.toshop_detail_number_tx);
        statusTx = findViewById(R.id.toshop_detail_status_tx);
        createTx = findViewById(R.id.toshop_detail_create_time_tx);
        payTypeTx = findViewById(R.id.toshop_detail_pay_type_tx);
        payStatustx = findViewById(R.id.toshop_detail_pay_status_tx);
        remarkTx = findViewById(R.id.toshop_detail_remark_tx);
        amountPayableTx = findViewById(R.id.toshop_detail_amount_payable_tx);

        swivelTableBtn = (Button) findViewById(R.id.takeout_detail_swiveltable_btn);
        swivelTableBtn.setOnClickListener(clickListener);

        // Both refund buttons stay hidden until refurbish finds a paid, completed, uncleared
        // order.
        cash_refund = (Button) findViewById(R.id.cash_refund);//现金退款
        cash_refund.setOnClickListener(clickListener);
        cash_refund.setVisibility(View.GONE);

        whole_single_refund = (Button) findViewById(R.id.whole_single_refund);//整单退款
        whole_single_refund.setOnClickListener(clickListener);
        whole_single_refund.setVisibility(View.GONE);

        toshop_change_order = (Button) findViewById(R.id.toshop_change_order);
        toshop_change_order.setOnClickListener(clickListener);

        bottom1Btn = (Button) findViewById(R.id.toshop_detail_bottom_btn1);
        bottom1Btn.setOnClickListener(clickListener);
        bottom2Btn = (Button) findViewById(R.id.toshop_detail_bottom_btn2);
        bottom2Btn.setOnClickListener(clickListener);
        bottom3Btn = (Button) findViewById(R.id.toshop_detail_bottom_btn3);
        bottom3Btn.setOnClickListener(clickListener);
        bottom4Btn = (Button) findViewById(R.id.toshop_detail_bottom_btn4);
        bottom4Btn.setOnClickListener(clickListener);
        addOrderBtn = (Button) findViewById(R.id.add_order_btn);
        addOrderBtn.setOnClickListener(clickListener);

        paybill_detail_refund_cash_layout = (RelativeLayout) findViewById(R.id.paybill_detail_refund_cash_layout);
        paybill_detail_refund_whole_layout = (RelativeLayout) findViewById(R.id.paybill_detail_refund_whole_layout);
        paybill_detail_refund_cash = (TextView) findViewById(R.id.paybill_detail_refund_cash);
        paybill_detail_refund_whole = (TextView) findViewById(R.id.paybill_detail_refund_whole);

        coolLv = (ListViewEx) findViewById(R.id.toshop_detail_cool_lv);
        // The adapter gets this activity's handler; messages 311, 312 and 313 handled below carry
        // ToShopOrderFood rows. handler is an instance field initialised at construction, so it
        // already exists when this line runs.
        mAdapter = new ToShopOrderDetailAdapter1(OrderToShopDetailActivity.this,handler);
        coolLv.setAdapter(mAdapter);

        waiterLv = (ListViewEx) findViewById(R.id.toshop_detail_waiter_lv);
        waiterAdapter = new OrderDetailWaiterAdapter(this);
        waiterLv.setAdapter(waiterAdapter);

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. With
        // no detail loaded or an empty phone, only a toast is shown.
        phoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toshopDetail != null && !TextUtils.isEmpty(toshopDetail.getPhone())) {

                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + toshopDetail.getPhone()));
                    startActivity(intent);
                } else {
                    Utils.showToast(OrderToShopDetailActivity.this, "暂无手机号");
                }
            }
        });

        bottomclean = (Button) findViewById(R.id.toshop_detail_bottom_clean);
        bottomclean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearDialog();
            }
        });
        bottom0Btn = (Button) findViewById(R.id.takeout_detail_bottom_btn0);
        // Reprint: does nothing before the detail has loaded. The button is disabled here and
        // enabled again by the code 210 reply or failure, so a second print cannot be sent while
        // one is pending.
        bottom0Btn.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != toshopDetail) {
                    bottom0Btn.setEnabled(false);
                    mOrderBiz.addRequestCode(210);
                    mOrderBiz.printOrderAgain(order_id);
                }
            }
        },1000));

        bottom00Btn = (Button) findViewById(R.id.takeout_detail_bottom_btn00);
        // Pickup notice for the whole order: null is passed as the food id, unlike handler message
        // 312, which passes one item's id. The reply comes back under code 312.
        bottom00Btn.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != toshopDetail) {
                    mOrderBiz.addRequestCode(312);
                    mOrderBiz.orderReceiveRemind(order_id,null);
                }
            }
        },1000));

        paybill_detail_amount_payable111_tx = (TextView)findViewById(R.id.paybill_detail_amount_payable111_tx);
    }

    /**
     * Asks for confirmation before clearing the table named in mToshopDetail, which refurbish
     * sets. On confirm, the table's stored food remarks are removed at once and clearShopTable is
     * sent with code 215; that reply also clears the table's selected food counts.
     */
    protected void clearDialog() {
        CustomDialog dialog = new CustomDialog(OrderToShopDetailActivity.this);
        dialog.setMessageTxText(mToshopDetail.getTable_name() + "是否确认清台?");
        dialog.setCancleBtnText("取消");
        dialog.setConfirmBtnText("确认");
        dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {
            @Override
            public void onClick(View v) {
                FoodRemarkCommon.remove(mToshopDetail.getTable_id());
                mOrderBiz.addRequestCode(215);
                mOrderBiz.clearShopTable(mToshopDetail.getOrder_id());
            }
        });
        dialog.show();
    }

    /**
     * With no extras the screen closes at once. Otherwise mOrderBiz is created here, and it must
     * exist before any click, broadcast or refurbish uses it; the first detail request then goes
     * out as code 111.
     */
    @Override
    protected void initialize() {
        Bundle b = getIntent().getExtras();
        if (b == null) {
            finish();
            return;
        }
        mOrderBiz = new OrderBiz(this);
        mOrderBiz.setHttpListener(this);
        order_id = b.getString("data");
        mOrderBiz.addRequestCode(111);
        mOrderBiz.getOrderToShopDetail(order_id);

    }

    /**
     * Opens the refund dialog as either a whole-order refund (type "1") or a cash refund (type
     * "2"). The amount and reason typed are sent with code 133, and a successful reply refetches
     * the detail.
     */
    private void initRefundDialog(final boolean isWholeOrder){

        final CustomRefundDialog mRefundDialog = new CustomRefundDialog(OrderToShopDetailActivity.this);
        mRefundDialog.setTextViewTypeText(isWholeOrder ? "整单退款" : "现金退款");
        String refund_cash = toshopDetail.getRefund_cash();
        // For a whole-order refund after an earlier cash refund, the prefilled amount is the
        // payable amount minus the refunded amount. For example, "50.00" and "12.50" give 37.5,
        // passed through MoneyUtil.convertTwoDecimal. The cash dialog is given refund_cash
        // instead.
        String editAmount = isWholeOrder && !TextUtils.isEmpty(refund_cash)
                ? MoneyUtil.convertTwoDecimal(String.valueOf(Float.parseFloat(toshopDetail.getAmount_payable()) - Float.parseFloat(refund_cash)))
                : toshopDetail.getAmount_payable();
        mRefundDialog.setEditeTextPriceTxt(isWholeOrder,toshopDetail.getAmount_payable(),isWholeOrder ? editAmount: refund_cash);
        mRefundDialog.setConfirmClickListener(new CustomRefundDialog.MyOnClickListener() {
            @Override
            public void onClick(View v) {
                String editeTextPriceTxt = mRefundDialog.getEditeTextPriceTxt();
                String editeTextReasonTxt = mRefundDialog.getEditeTextReasonTxt();
                mOrderBiz.addRequestCode(133);
                mOrderBiz.orderRefund(order_id,isWholeOrder? "1" :"2",editeTextReasonTxt,editeTextPriceTxt);
            }
        });
        mRefundDialog.show();

        // Widens the dialog window to 85% of the display width, truncated to an int; for example,
        // 1080 px gives 918.
        Window dialogWindow = mRefundDialog.getWindow();
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = (int)(d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
        dialogWindow.setAttributes(lp);

    }


    /**
     * The detail last drawn by refurbish; clearDialog and the code 215 reply read the table id and
     * name from it.
     */
    private OrderToShopDetail mToshopDetail;

    /**
     * Redraws everything from one detail. It first hides every action button so each call starts
     * from the same state, then each block turns on only what its conditions allow. Later blocks,
     * such as the refund and group-buy checks, can hide what earlier ones showed, so the order of
     * the blocks matters.
     */
    void refurbish(OrderToShopDetail toshopDetail) {
        cash_refund.setVisibility(View.GONE);
        whole_single_refund.setVisibility(View.GONE);
        bottom00Btn.setVisibility(View.GONE);
        bottom0Btn.setVisibility(View.GONE);
        bottom1Btn.setVisibility(View.GONE);
        bottom2Btn.setVisibility(View.GONE);
        bottom3Btn.setVisibility(View.GONE);
        bottom4Btn.setVisibility(View.GONE);
        addOrderBtn.setVisibility(View.GONE);
        swivelTableBtn.setVisibility(View.GONE);
        bottomclean.setVisibility(View.GONE);

        toshop_change_order.setVisibility(View.GONE);
        // The printer check is sent again on every redraw. Its code 9527 reply arrives later and
        // overwrites the print button that the lines below draw from the previous ishasfullprinter
        // value.
        mOrderBiz.addRequestCode(9527);
        mOrderBiz.checkFullPrinter(order_id);
        mToshopDetail = toshopDetail;

        if(ishasfullprinter){
            // The label carries the print count when it is not zero; for example, 2 gives 打印(2).
            if(toshopDetail.getPrinter_times()!=0){
                bottom0Btn.setText("打印" + "(" + toshopDetail.getPrinter_times() + ")");
            }else {
                bottom0Btn.setText("打印");
            }
            bottom0Btn.setEnabled(true);
            bottom0Btn.setTextColor(getResources().getColor(R.color.white));
            bottom0Btn.setBackground(getResources().getDrawable(R.drawable.bg_blue_coners));
        }else {
            bottom0Btn.setEnabled(false);
            bottom0Btn.setText("未关联打印机");
            bottom0Btn.setTextColor(getResources().getColor(R.color.darkblcak));
            bottom0Btn.setBackground(getResources().getDrawable(R.drawable.bg_stroke_white_coners));
        }

        // Clearing these keeps a pending add-on flag or unticked items from an earlier redraw out
        // of the next confirm or cancel request.
        order_content_ids = "";
        confirm_add_order = "";
        listconfirm = new ArrayList<ToShopOrderFood>();
        phoneTx.setText(toshopDetail.getPhone());
        numberTx.setText(toshopDetail.getOrder_id());

        createTx.setText(toshopDetail.getCreate_time());
        // 订单总计
        amount_payable_tx.setText("订单总计:");
        amountPayableTx.setText("￥" + MoneyUtil.convertTwoDecimal(toshopDetail.getItem_amount()));
        paybill_detail_amount_payable_tx.setText("￥" + MoneyUtil.convertTwoDecimal(toshopDetail.getAmount_payable()));

        // Full-minus and full-discount share one row, and full-minus wins when both are set. An
        // amount counts only when it is non-empty and its convertTwoDecimal form is not "0.00".
        if(!TextUtils.isEmpty(toshopDetail.getFull_minus_price()) && !MoneyUtil.convertTwoDecimal(toshopDetail.getFull_minus_price()).equals("0.00") ){
            toshop_detail_full_rl.setVisibility(View.VISIBLE);
            full_discount_tx.setText("满减优惠:");
            toshop_detail_full_tx.setText("￥-"+toshopDetail.getFull_minus_price());
        }else {
            toshop_detail_full_rl.setVisibility(View.GONE);
        }
        // Runs only when no full-minus amount was shown; the same row then shows the full-discount
        // amount under its own label.
        if(toshop_detail_full_rl.getVisibility()==View.GONE){
            if(!TextUtils.isEmpty(toshopDetail.getDiscount_price()) && !MoneyUtil.convertTwoDecimal(toshopDetail.getDiscount_price()).equals("0.00") ){
                toshop_detail_full_rl.setVisibility(View.VISIBLE);
                full_discount_tx.setText("满折优惠:");
                toshop_detail_full_tx.setText("￥-"+toshopDetail.getDiscount_price());
            }else {
                toshop_detail_full_rl.setVisibility(View.GONE);
            }
        }


        // The coupon row is independent of the discount row, so both can show at once.
        if(!TextUtils.isEmpty(toshopDetail.getCoupon_price()) && !MoneyUtil.convertTwoDecimal(toshopDetail.getCoupon_price()).equals("0.00") ){
            toshop_detail_coupon_rl.setVisibility(View.VISIBLE);
            coupon_tx.setText("代金券:");
            toshop_detail_coupon_tx.setText("￥-"+MoneyUtil.convertTwoDecimal(toshopDetail.getCoupon_price()));
        }else {
            toshop_detail_coupon_rl.setVisibility(View.GONE);
        }


        // Earlier cash and whole-order refunds each get their own row, using the same non-empty
        // and not "0.00" test.
        if(!TextUtils.isEmpty(toshopDetail.getRefund_cash()) && !MoneyUtil.convertTwoDecimal(toshopDetail.getRefund_cash()).equals("0.00")){
            paybill_detail_refund_cash_layout.setVisibility(View.VISIBLE);
            // 现金退款
            paybill_detail_refund_cash.setText("￥-" + toshopDetail.getRefund_cash());
        }else {
            paybill_detail_refund_cash_layout.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(toshopDetail.getRefund_all()) &&!MoneyUtil.convertTwoDecimal(toshopDetail.getRefund_all()).equals("0.00")){
            paybill_detail_refund_whole_layout.setVisibility(View.VISIBLE);
            paybill_detail_refund_whole.setText("￥-"+toshopDetail.getRefund_all());
        }else{
            paybill_detail_refund_whole_layout.setVisibility(View.GONE);
        }

        remarkTx.setText(toshopDetail.getMessage());
        statusTx.setTextColor(getResources().getColor(R.color.txt_generate_order_color));
        // Status text: states 1 and 2 share the red unconfirmed label, state 3 switches to the
        // pending add-on label when confirm_add_order is "1", and any state outside 1 to 5 leaves
        // the field blank.
        switch (toshopDetail.getState()) {
            case 1:
            case 2://未确认
                statusTx.setTextColor(getResources().getColor(R.color.default_red));
                statusTx.setText(R.string.state_no);
                break;
            case 3://已确认
                statusTx.setText("已确认");
                if(!TextUtils.isEmpty(toshopDetail.getConfirm_add_order())&&toshopDetail.getConfirm_add_order().equals("1")){
                    statusTx.setText("加单未确认");
                }
                break;
            case 4://已完成
                statusTx.setText("已完成");
                // Clear-table button for a completed order that is not cleared. For source "1" it
                // needs web_table_occupy 1, or 0 with a non-empty before_table; for other sources
                // it needs a table_id that is non-empty and not "0".
                if (toshopDetail.getClear()!=1) {
                    if(!TextUtils.isEmpty(toshopDetail.getOrder_source())&&toshopDetail.getOrder_source().equals("1")){
                        if(toshopDetail.getWeb_table_occupy() == 1){
                            bottomclean.setVisibility(View.VISIBLE);
                        }else if(toshopDetail.getWeb_table_occupy() == 0 && !TextUtils.isEmpty(toshopDetail.getBefore_table())){
                            bottomclean.setVisibility(View.VISIBLE);
                        }
                    }else{
                        bottomclean.setVisibility(!TextUtils.isEmpty(toshopDetail.getTable_id()) &&
                                !toshopDetail.getTable_id().equals("0") ?
                                View.VISIBLE : View.GONE);
                    }
                }
                paybill_detail_amount_payable111_tx.setText("实付金额:");

                break;
            case 5://5 无效订单
                statusTx.setText("无效订单");
                break;
            default:
                statusTx.setText("");
                break;
        }

        // Payment methods 1 to 7 map to fixed labels; any other value blanks the field.
        switch (toshopDetail.getPay_method()) {
            case 1://1货到付款
                payTypeTx.setText("货到付款");
                break;
            case 2://2银联支付
                payTypeTx.setText("银联支付");
                break;
            case 3://3刷卡支付
                payTypeTx.setText("刷卡支付");
                break;
            case 4://4现金支付
                payTypeTx.setText("现金支付");
                break;
            case 5://5支付宝
                payTypeTx.setText("支付宝");
                break;
            case 6://6微信支付
                payTypeTx.setText("微信支付");
                break;
            case 7://7百度支付
                payTypeTx.setText("百度支付");
                break;

            default:
                payTypeTx.setText("");
                break;
        }
        // Any pay_state other than 1 is shown as unpaid, with the amount labelled as payable; 1
        // shows as paid, with the amount labelled as paid.
        switch (toshopDetail.getPay_state()) {
            case 0://未支付
                payStatustx.setText("未支付");
                paybill_detail_amount_payable111_tx.setText("应付金额:");
                break;
            case 1://已支付
                payStatustx.setText("已支付");
                paybill_detail_amount_payable111_tx.setText("实付金额:");
                break;
            default:
                payStatustx.setText("未支付");
                paybill_detail_amount_payable111_tx.setText("应付金额:");
                break;
        }
        // Picks which list rows get an action mark further down: -1 marks none, 0 marks all main
        // items, 1 marks the items of the last add-on batch, and 2 marks every row except the
        // last.
        int mAudioFlag = -1;
        switch (toshopDetail.getState()) {
            case 1:
            case 2://未确认
                // Change-table is offered unless payment_order is "3", the value the state 4
                // branch below treats as a pickup-number order.
                if (TextUtils.isEmpty(toshopDetail.getPayment_order()) || !toshopDetail.getPayment_order().equals("3")) {
                    swivelTableBtn.setVisibility(View.VISIBLE);// 转台
                }
                // Cancel and confirm appear only when confirm_order carries any value. Only the
                // value "1" sets flag 0, which marks every main item.
                if (TextUtils.isEmpty(toshopDetail.getConfirm_order())) {
                    bottom1Btn.setVisibility(View.GONE);// 取消
                    bottom2Btn.setVisibility(View.GONE);// 确认
                } else {
                    bottom1Btn.setVisibility(View.VISIBLE);// 取消
                    bottom2Btn.setVisibility(View.VISIBLE);// 确认
                }


                if (!TextUtils.isEmpty(toshopDetail.getConfirm_order()) && toshopDetail.getConfirm_order().equals("1")) {
                    mAudioFlag = 0;
                }

                break;
            case 3://3已确认
                if (TextUtils.isEmpty(toshopDetail.getPayment_order()) || !toshopDetail.getPayment_order().equals("3")) {
                    swivelTableBtn.setVisibility(View.VISIBLE);// 转台
                }

                // Add-order is offered on a confirmed order, except while an earlier add-on batch
                // is still unconfirmed.
                if (!TextUtils.isEmpty(toshopDetail.getConfirm_order()) && toshopDetail.getConfirm_order().equals("1")) {
                    addOrderBtn.setVisibility(View.VISIBLE);
                    //加单未确认，不允许加单
                    if (!TextUtils.isEmpty(toshopDetail.getConfirm_add_order()) && toshopDetail.getConfirm_add_order().equals("1")) {
                        addOrderBtn.setVisibility(View.GONE);
                    }

                }

                // An add-on batch awaiting confirmation brings back cancel and confirm. When
                // confirm_order is also "1", confirm_add_order becomes "1" for the cancel request
                // and flag 1 marks that batch's items.
                if (!TextUtils.isEmpty(toshopDetail.getConfirm_add_order()) && toshopDetail.getConfirm_add_order().equals("1")) {
                    bottom1Btn.setVisibility(View.VISIBLE);// 取消
                    bottom2Btn.setVisibility(View.VISIBLE);// 确认
                    if (!TextUtils.isEmpty(toshopDetail.getConfirm_order()) && toshopDetail.getConfirm_order().equals("1")) {
                        confirm_add_order = "1";
                        mAudioFlag = 1;
                    }
                } else {
                    // With no pending add-on, payment_order "1" offers completion. If the order
                    // source is also "1", change-order and add-order are offered as well.
                    if (!TextUtils.isEmpty(toshopDetail.getPayment_order()) && toshopDetail.getPayment_order().equals("1")) {
                        bottom3Btn.setVisibility(View.VISIBLE);//确认完成
                    }

                    if (!TextUtils.isEmpty(toshopDetail.getPayment_order()) && toshopDetail.getPayment_order().equals("1")) {
                        if (!TextUtils.isEmpty(toshopDetail.getOrder_source()) && toshopDetail.getOrder_source().equals("1")) {
                            toshop_change_order.setVisibility(View.VISIBLE);
                            addOrderBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }

                break;
            case 4://4已完成
                // State 4 always shows the print button, and one of two layouts follows:
                // pickup-number orders, or table orders.
                bottom0Btn.setVisibility(View.VISIBLE);// 打印

                // Paid pickup orders (payment_order "3") show the call number. While the order is
                // not cleared, they show the picked-up and notify buttons, relabel the status and
                // set flag 2 so every row is marked.
                if(!TextUtils.isEmpty(toshopDetail.getPayment_order()) && toshopDetail.getPayment_order().equals("3") && toshopDetail.getPay_state()==1){
                    callLy.setVisibility(View.VISIBLE);
                    callTx.setText("取餐号码:"+toshopDetail.getCall_number());
                    bottom4Btn.setText("全部已取");
                    if (toshopDetail.getClear()!=1) {
                        bottom4Btn.setVisibility(View.VISIBLE);
                        bottom00Btn.setVisibility(View.VISIBLE);
                        statusTx.setText("待取餐");
                        // The notify button reads as a notice to everyone while remind_all is "1"
                        // and as a repeat notice otherwise. The code 312 reply blanks remind_all
                        // to switch it.
                        if(!TextUtils.isEmpty(toshopDetail.getRemind_all())&&toshopDetail.getRemind_all().equals("1")){
                            bottom00Btn.setText("全部通知取餐");
                        }else {
                            bottom00Btn.setText("再次通知取餐");
                        }
                        mAudioFlag = 2;
                    }else {
                        callLy.setVisibility(View.GONE);
                        bottom00Btn.setVisibility(View.GONE);
                    }

                }else {
                    // Other completed orders show the table row instead of a call number. For paid
                    // orders that are not cleared, bottom4Btn is relabelled as clear-table.
                    callLy.setVisibility(View.GONE);
                    tableLy.setVisibility(View.VISIBLE);
                    tableTx.setText("" + toshopDetail.getTable_name());
                    if (toshopDetail.getClear()!=1) {
                        if (toshopDetail.getPay_state() == 1) {
                            bottom4Btn.setText("清台");
                            if(toshopDetail.getTable_name()!=null && toshopDetail.getTable_name().equals("打包")){
                            } else {
                                bottom4Btn.setVisibility(View.GONE);
                            }

                        }
                    }
                }

                break;
        }

        // Applies in every state: an order whose payment_order is not "3" always shows its table
        // name.
        if (TextUtils.isEmpty(toshopDetail.getPayment_order()) || !toshopDetail.getPayment_order().equals("3")) {
            tableLy.setVisibility(View.VISIBLE);
            tableTx.setText("" + toshopDetail.getTable_name());
        }

        // The adapter first gets the raw items; mDataSource, with its header and footer rows,
        // replaces them further down.
        mAdapter.update(toshopDetail.getOrder_content());

        // mDataSource starts with the main items plus one footer carrying the order message, so
        // the footer is the last entry at this point.
        mDataSource.clear();
        mDataSource.addAll(toshopDetail.getOrder_content());
        ToShopOrderFood tempData3 = new ToShopOrderFood();
        tempData3.setStatus(ToShopOrderFood.PUBLIS_STATUS_FOOTER);
        tempData3.setMessage(toshopDetail.getMessage());
        mDataSource.add(tempData3);
        int listsize = mDataSource.size();
        // Flag 0 gives action 1 to every main item and skips the footer at index listsize-1.
        if(mAudioFlag==0){
            for (int i = 0; i < listsize-1; ++i) {
                ToShopOrderFood orderFood = mDataSource.get(i);
                orderFood.setAction(1);
            }
        }

        // Each add-on batch adds a header carrying its index and confirm state, then its items,
        // then a footer with its message. For example, 3 main items and one batch of 2 give
        // 3+1+1+2+1 = 8 rows.
        List<ToShopAddFoodResponse> list = toshopDetail.getAdd_order_content();
        int num = list.size();
        for (int i = 0; i < num; i++) {
            ToShopAddFoodResponse addFoodResponse = list.get(i);
            ToShopOrderFood tempData1 = new ToShopOrderFood();
            tempData1.setStatus(ToShopOrderFood.PUBLIS_STATUS_HEADER);
            tempData1.setIndex(addFoodResponse.getIndex());
            tempData1.setIs_confirm(addFoodResponse.isIs_confirm());
            mDataSource.add(tempData1);
            mDataSource.addAll(addFoodResponse.getList());

            ToShopOrderFood tempData2 = new ToShopOrderFood();
            tempData2.setStatus(ToShopOrderFood.PUBLIS_STATUS_FOOTER);
            tempData2.setMessage(addFoodResponse.getMessage());
            mDataSource.add(tempData2);
        }
        if(mAudioFlag==1){//加单未确认
            if(list!=null&&list.size()>0){
                // Starts at the first item of the last batch and stops before the trailing footer.
                // With the 8 rows above and 2 items in that batch, i runs from 8-2-1 = 5 to 6, and
                // the footer at 7 is skipped.
                for (int i = mDataSource.size()-list.get(list.size()-1).getList().size()-1; i < mDataSource.size()-1; ++i) {
                    ToShopOrderFood orderFood = mDataSource.get(i);
                    orderFood.setAction(1);
                }
            }
        }else if(mAudioFlag==2){
            // Flag 2 gives action 2 to every row except the final footer, including the headers
            // and footers between batches.
            for(int i= 0;i<mDataSource.size()-1;i++){
                ToShopOrderFood orderFood = mDataSource.get(i);
                orderFood.setAction(2);
            }
        }

        mAdapter.update(mDataSource);

        // The waiter log is updated only when the detail carries one, so a missing list keeps the
        // previous entries on screen.
        if (toshopDetail.getWaiter_log_list() != null) {
            waiterAdapter.update(toshopDetail.getWaiter_log_list());
        }

        // Refund buttons apply only to paid, completed orders that are not cleared. The checks
        // below run in order, and each later check can override an earlier one.
        if (toshopDetail.getPay_state() == 1 && toshopDetail.getState()==4 && toshopDetail.getClear()!=1){//已完成的未清台
                cash_refund.setVisibility(View.VISIBLE);
                whole_single_refund.setVisibility(View.VISIBLE);
                // A payable amount of "0", "0.0" or "0.00" hides both refund buttons; other zero
                // spellings are not matched.
                if (toshopDetail.getAmount_payable().equals("0") || toshopDetail.getAmount_payable().equals("0.0") || toshopDetail.getAmount_payable().equals("0.00")) {
                    cash_refund.setVisibility(View.GONE);
                    whole_single_refund.setVisibility(View.GONE);
                }
                // Any recorded whole-order refund hides both buttons.
                if (!TextUtils.isEmpty(toshopDetail.getRefund_all())) {
                    cash_refund.setVisibility(View.GONE);
                    whole_single_refund.setVisibility(View.GONE);
                }
                // When the cash refund equals the payable amount as an exact string, for example
                // "30.00" and "30.00", the cash refund button comes back and whole-order refund
                // stays hidden. This check runs last, so it overrides the two above.
                if (!TextUtils.isEmpty(toshopDetail.getRefund_cash()) && toshopDetail.getAmount_payable().equals(toshopDetail.getRefund_cash())) {
                    cash_refund.setVisibility(View.VISIBLE);
                    whole_single_refund.setVisibility(View.GONE);
                }
        }

        //团购核销
        if(toshopDetail.getOrder_type()==2){
            // Group-buy orders (order_type 2) verified with status "1" replace the table row with
            // the group table row. They hide the order id, pickup number, refund buttons and
            // action buttons, and keep only clear-table while the order is not cleared. Any other
            // status only shows a toast, and the buttons set earlier stay as they are.
            if(toshopDetail.getWaiter_verification_status().equals("1")){
                tableLy.setVisibility(View.GONE);
                toshop_detail_tablename_group_ly.setVisibility(View.VISIBLE);
                //隐藏订单号
                findViewById(R.id.toshop_detail_order_id_layout).setVisibility(View.GONE);
                //隐藏取餐号码
                callLy.setVisibility(View.GONE);
                //显示核销图标
                findViewById(R.id.group_verification_icon).setVisibility(View.VISIBLE);
                // These ids are the same buttons held in fields such as cash_refund and
                // swivelTableBtn, looked up again by id.
                findViewById(R.id.cash_refund).setVisibility(View.GONE);
                findViewById(R.id.whole_single_refund).setVisibility(View.GONE);

                findViewById(R.id.takeout_detail_swiveltable_btn).setVisibility(View.GONE);//转台
                findViewById(R.id.toshop_detail_bottom_btn2).setVisibility(View.GONE);//确认
                findViewById(R.id.add_order_btn).setVisibility(View.GONE);
                findViewById(R.id.toshop_change_order).setVisibility(View.GONE);
                findViewById(R.id.toshop_detail_bottom_btn3).setVisibility(View.GONE);
                findViewById(R.id.toshop_detail_bottom_btn4).setVisibility(View.GONE);
                if (toshopDetail.getClear()==1) {
                    findViewById(R.id.toshop_detail_bottom_clean).setVisibility(View.GONE);
                }else {
                    findViewById(R.id.toshop_detail_bottom_clean).setVisibility(View.VISIBLE);
                }

            }else {
                ToastUtils.showLongTost(OrderToShopDetailActivity.this,"订单未核销，核销状态有误");
            }

        }

    }


    /**
     * Serves every button registered with it in findView, dispatching on view id. Each request
     * sets its code just before the OrderBiz call so that onResponse and onFailure can tell the
     * replies apart.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.takeout_detail_swiveltable_btn:
                    if (toshopDetail == null)
                        return;
                    Bundle b1 = new Bundle();
                    // The table name goes under the "table_id" key, and the table id goes under
                    // "before_table_id_order"; "where" "2" and the order id are passed along to
                    // RotaryTablesActivity.
                    b1.putString("table_id", toshopDetail.getTable_name());
                    b1.putString("where", "2");
                    b1.putString("order_id", order_id);
                    b1.putString("before_table_id_order", toshopDetail.getTable_id());
                    startIntent(RotaryTablesActivity.class, b1);

                    break;
                case R.id.toshop_detail_bottom_btn1:
                    // Cancel is ignored while the confirm button is disabled, which is while a
                    // confirm request is pending. The confirm case checks the cancel button the
                    // same way, so only one of the two requests is in flight at a time.
                    if (toshopDetail == null || !bottom2Btn.isEnabled())
                        return;
                    if(confirm_add_order!=null&&confirm_add_order.equals("1")){

                    }

                    final CustomDialog dialog1 = new CustomDialog(OrderToShopDetailActivity.this);
                    dialog1.setMessageTxText("是否确认取消订单");
                    dialog1.setConfirmClickListener(new CustomDialog.MyOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottom1Btn.setEnabled(false);
                            mOrderBiz.addRequestCode(211);
                            // Sends confirm_add_order as refurbish left it: "1" only when an
                            // add-on batch awaits confirmation on a confirmed order, otherwise
                            // empty.
                            mOrderBiz.cancelOrder(order_id,confirm_add_order);
                        }
                    });
                    dialog1.show();
                    break;
                case R.id.toshop_detail_bottom_btn2:
                    if (toshopDetail == null || !bottom1Btn.isEnabled())
                        return;
                    bottom2Btn.setEnabled(false);
                    mOrderBiz.addRequestCode(212);
                    // Rebuilt from scratch on each press. With no unticked items the string stays
                    // empty; otherwise the first id is added bare and the rest with a leading
                    // comma.
                    order_content_ids = "";
                    for (int i = 0; i < listconfirm.size(); i++) {
                        if (i == 0) {
                            order_content_ids += listconfirm.get(i).getId();
                        } else {
                            order_content_ids += "," + listconfirm.get(i).getId();
                        }
                    }
                    mOrderBiz.confirmStateOrder(order_id, order_content_ids);
                    break;
                case R.id.toshop_detail_bottom_btn3:
                    if (toshopDetail == null)
                        return;
                    bottom3Btn.setEnabled(false);
                    mOrderBiz.addRequestCode(213);
                    mOrderBiz.completeOrder(order_id);
                    break;
                case R.id.toshop_detail_bottom_btn4:
                    if (toshopDetail == null)
                        return;
                    // Clears the table through bottom4Btn with code 214. The dialog path in
                    // clearDialog uses code 215, and the two replies are handled differently.
                    bottom4Btn.setEnabled(false);
                    mOrderBiz.addRequestCode(214);
                    mOrderBiz.clearShopTable(toshopDetail.getOrder_id());
                    break;
                case R.id.add_order_btn:
                    // Fetches the detail again under code 1111 rather than 111, so the reply can
                    // choose between redrawing and opening the food picker.
                    OrderBiz mOrderBiz = new OrderBiz(OrderToShopDetailActivity.this);
                    mOrderBiz.setHttpListener(OrderToShopDetailActivity.this);
                    mOrderBiz.addRequestCode(1111);
                    mOrderBiz.getOrderToShopDetail(order_id);
                    break;
                case R.id.toshop_change_order:
                    Bundle b2 = new Bundle();
                    b2.putString("data", order_id);
                    // Opens OrdersChangeActivity with the order id under "data", the table id, and
                    // a marker string naming this screen.
                    b2.putString("table_id", toshopDetail.getTable_id());
                    b2.putString("orderToShopDetail", "orderToShopDetail");
                    startIntent(OrdersChangeActivity.class, b2);
                    break;
                case R.id.cash_refund:
                    initRefundDialog(false);
                    break;
                case R.id.whole_single_refund:
                    initRefundDialog(true);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Display width in pixels from the default display; onResume uses it to size the bottom
     * buttons.
     */
    public int getScreenWidth() {
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    public int getScreenHeight() {
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        return outSize.y;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On mobile layouts each action button is set to half the screen width minus the dp_20
        // dimension and one pixel. For example, 1080 px with dp_20 at 40 px gives 540-40-1 = 499.
        // This runs on every resume.
        if (MainApplication.getInstance().isMobile) {
            ViewGroup.LayoutParams laParams1 = swivelTableBtn.getLayoutParams();
            laParams1.width = this.getScreenWidth() / 2 - (int) getResources().getDimension(R.dimen.dp_20) - 1;
            swivelTableBtn.setLayoutParams(laParams1);

            ViewGroup.LayoutParams laParams2 = cash_refund.getLayoutParams();
            laParams2.width = this.getScreenWidth() / 2 - (int) getResources().getDimension(R.dimen.dp_20) - 1;
            cash_refund.setLayoutParams(laParams2);

            ViewGroup.LayoutParams laParams3 = whole_single_refund.getLayoutParams();
            laParams3.width = this.getScreenWidth() / 2 - (int) getResources().getDimension(R.dimen.dp_20) - 1;
            whole_single_refund.setLayoutParams(laParams3);

            ViewGroup.LayoutParams laParams4 = bottom0Btn.getLayoutParams();
            laParams4.width = this.getScreenWidth() / 2 - (int) getResources().getDimension(R.dimen.dp_20) - 1;
            bottom0Btn.setLayoutParams(laParams4);

            ViewGroup.LayoutParams laParams5 = bottom2Btn.getLayoutParams();
            laParams5.width = this.getScreenWidth() / 2 - (int) getResources().getDimension(R.dimen.dp_20) - 1;
            bottom2Btn.setLayoutParams(laParams5);

            ViewGroup.LayoutParams laParams6 = bottomclean.getLayoutParams();
            laParams6.width = this.getScreenWidth() / 2 - (int) getResources().getDimension(R.dimen.dp_20) - 1;
            bottomclean.setLayoutParams(laParams6);

            ViewGroup.LayoutParams laParams7 = addOrderBtn.getLayoutParams();
            laParams7.width = this.getScreenWidth() / 2 - (int) getResources().getDimension(R.dimen.dp_20) - 1;
            addOrderBtn.setLayoutParams(laParams7);

            ViewGroup.LayoutParams laParams8 = bottom3Btn.getLayoutParams();
            laParams8.width = this.getScreenWidth() / 2 - (int) getResources().getDimension(R.dimen.dp_20) - 1;
            bottom3Btn.setLayoutParams(laParams8);

            ViewGroup.LayoutParams laParams9 = bottom4Btn.getLayoutParams();
            laParams9.width = this.getScreenWidth() / 2 - (int) getResources().getDimension(R.dimen.dp_20) - 1;
            bottom4Btn.setLayoutParams(laParams9);

            ViewGroup.LayoutParams laParams10 = toshop_change_order.getLayoutParams();
            laParams10.width = this.getScreenWidth() / 2 - (int) getResources().getDimension(R.dimen.dp_20) - 1;
            toshop_change_order.setLayoutParams(laParams10);
        }

    }

    /**
     * Handles row events posted by mAdapter: 311 unticks an item and queues it in listconfirm, 313
     * reverses that, and 312 sends a pickup notice for one item.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ToShopOrderFood orderFood;
            switch (msg.what) {
                case 311:
                    orderFood = (ToShopOrderFood) msg.obj;
                    // Action -1 with state false and actioncancel true marks the item as excluded.
                    // Its id is included when the confirm button builds order_content_ids.
                    orderFood.setAction(-1);
                    orderFood.setState(false);
                    orderFood.setActioncancel(true);
                    listconfirm.add(orderFood);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 312:
                    // Kept so the code 311 reply can mark this same item as reminded.
                    qucanToShopOrderFood = (ToShopOrderFood) msg.obj;
                    mOrderBiz.addRequestCode(311);
                    mOrderBiz.orderReceiveRemind(order_id,qucanToShopOrderFood.getId());

                    break;
                case 313:
                    orderFood = (ToShopOrderFood) msg.obj;
                    // Removed by object identity, so the item must be the same instance that
                    // message 311 added.
                    listconfirm.remove(orderFood);
                    orderFood.setAction(1);
                    orderFood.setState(true);
                    orderFood.setActioncancel(false);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Dispatches on the code set before each OrderBiz call. Results are checked with instanceof,
     * so a reply of an unexpected type skips that case's update.
     */
    @Override
    public void onResponse(Object result, int requestCode) {
        switch (requestCode) {
            case 111://订单详情
                if (result instanceof OrderToShopDetail) {
                    toshopDetail = (OrderToShopDetail) result;
                    // A fresh detail always replaces toshopDetail before redrawing, so later
                    // clicks act on the server's latest data.
                    refurbish(toshopDetail);
                }
                break;
            case 210://再次打印
                if (result instanceof Boolean) {
                    bottom0Btn.setEnabled(true);
                    if ((boolean) result) {
                        // Counts the reprint locally without waiting for a refetch; for example, 2
                        // becomes 3 and the label reads 打印(3).
                        toshopDetail.setPrinter_times(toshopDetail.getPrinter_times()+1);
                        if(toshopDetail.getPrinter_times()!=0){
                            bottom0Btn.setText("打印" + "(" + toshopDetail.getPrinter_times() + ")");
                        }else {
                            bottom0Btn.setText("打印");
                        }
                        Utils.showToast(this, "打印成功");
                    }
                }
                break;
            case 211://取消订单
                // Enabled again before the type check, so the button recovers even on an
                // unexpected result. On success the state is set to 5 locally, other screens are
                // told, and the screen is redrawn. A refetch follows whatever the result.
                bottom1Btn.setEnabled(true);
                if (result instanceof Boolean) {
                    if ((boolean) result) {
                        toshopDetail.setState(5);
                        sendCycleBroadcast(5,null);
                        refurbish(toshopDetail);
                    }
                }
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderToShopDetail(order_id);
                break;

            case 212://确认订单
                if (result instanceof Boolean) {
                    // Confirm and complete follow the same pattern as cancel: enable the button,
                    // set the new state (3 or 4) locally on success, redraw and broadcast, then
                    // always refetch.
                    bottom2Btn.setEnabled(true);
                    if ((boolean) result) {
                        toshopDetail.setState(3);
                        refurbish(toshopDetail);
                        sendCycleBroadcast(3,null);
                    }
                }
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderToShopDetail(order_id);
                break;
            case 213://完成订单
                if (result instanceof Boolean) {
                    bottom3Btn.setEnabled(true);
                    if ((boolean) result) {
                        toshopDetail.setState(4);
                        refurbish(toshopDetail);
                        sendCycleBroadcast(4,null);
                    }
                }
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderToShopDetail(order_id);
                break;
            case 214://完成清台button
                if (result instanceof Boolean) {
                    bottom4Btn.setEnabled(true);
                    if ((boolean) result) {
                        toshopDetail.setClear(1);
                        // The only broadcast that carries the clear extra: state 4 with clear 1.
                        sendCycleBroadcast(4,1);
                        refurbish(toshopDetail);
                    }
                }
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderToShopDetail(order_id);
                break;
            case 215://完成清台
                // The code 215 reply, from clearDialog, drops the table's selected food counts and
                // remarks before any result check. 0x9003 is broadcast for any Boolean reply, true
                // or false.
                FoodSelectCommon.getInstance(this).clearBuyNum(mToshopDetail.getTable_id());
                FoodRemarkCommon.remove(mToshopDetail.getTable_id());
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderToShopDetail(order_id);
                if (result instanceof Boolean) {
                    sendBroadcast(0x9003);
                }
                break;
            case 133://退款
                // A refund triggers a refetch only when the server reports success; the redraw
                // then shows the refund rows and hides the refund buttons as the refund block
                // decides.
                if(result instanceof Boolean){
                    if((Boolean)result){
                        mOrderBiz.addRequestCode(111);
                        mOrderBiz.getOrderToShopDetail(order_id);
                    }
                }
                break;
            case 311://通知取餐
                if (result instanceof Boolean) {
                    if ((Boolean) result) {
                        Utils.showToast(this, "通知成功");
                        // Marks the item stored by handler message 312 and refreshes the list at
                        // once, before the refetch that follows.
                        qucanToShopOrderFood.setRemind_state("1");
                        mAdapter.notifyDataSetChanged();
                        mOrderBiz.addRequestCode(111);
                        mOrderBiz.getOrderToShopDetail(order_id);
                    }
                }
                break;

            case 312://全部通知取餐
                if (result instanceof Boolean) {
                    if ((Boolean) result) {
                        Utils.showToast(this, "通知成功");
                        // Blanking remind_all makes refurbish label the notify button with the
                        // repeat-notice text.
                        toshopDetail.setRemind_all("");
                        refurbish(toshopDetail);//刷新按钮状态
                        mOrderBiz.addRequestCode(111);
                        mOrderBiz.getOrderToShopDetail(order_id);
                    }
                }
                break;

            case 1111:
                // The screen is redrawn only when the fresh detail still has an add-on awaiting
                // confirmation. Otherwise the food picker opens for this order, using the current
                // table id as its id or, when that is empty, the fresh detail's order id.
                if (result instanceof OrderToShopDetail) {
                    OrderToShopDetail orderToshopDetail = (OrderToShopDetail) result;
                    if(!TextUtils.isEmpty(orderToshopDetail.getConfirm_add_order()) &&
                            orderToshopDetail.getConfirm_add_order().equals("1")){
                        toshopDetail = orderToshopDetail;
                        refurbish(toshopDetail);
                    }else {
                        TableResponse table = new TableResponse();
                        table.setId(TextUtils.isEmpty(toshopDetail.getTable_id()) ? orderToshopDetail.getOrder_id() : toshopDetail.getTable_id());
                        table.setIsDetail(1);
                        table.setOrder_id(order_id);
                        table.setHome(toshopDetail.getTable_name());
                        Bundle b3=new Bundle();
                        b3.putSerializable("table", table);
                        startIntent(SelectFoodActivity.class, b3);
                    }
                }
                break;
            // Records whether a printer is linked and redraws the print button to match. The next
            // refurbish then starts from this value instead of the initial false.
            case 9527:
                if(result instanceof Boolean){
                    if((Boolean)result){
                        ishasfullprinter =true;
                        if(toshopDetail!=null&&toshopDetail.getPrinter_times()!=0){
                            bottom0Btn.setText("打印"+"("+toshopDetail.getPrinter_times()+")");
                        }else {
                            bottom0Btn.setText("打印");
                        }
                        bottom0Btn.setEnabled(true);//设置可点击
                        bottom0Btn.setTextColor(getResources().getColor(R.color.white));
                        bottom0Btn.setBackground(getResources().getDrawable(R.drawable.bg_blue_coners));
                    }else {
                        ishasfullprinter =false;
                        bottom0Btn.setEnabled(false);
                        bottom0Btn.setText("未关联打印机");
                        bottom0Btn.setTextColor(getResources().getColor(R.color.darkblcak));
                        bottom0Btn.setBackground(getResources().getDrawable(R.drawable.bg_stroke_white_coners));
                    }
                }
                break;
        }
    }

    /**
     * Each code enables the button its request disabled, and 9527 also enables the print button.
     * Every failure shows the server message, including codes with no case here.
     */
    @Override
    public void onFailure(String message, int status, int requestCode) {
        switch (requestCode) {
            case 210:
                bottom0Btn.setEnabled(true);
                break;
            case 211:
                bottom1Btn.setEnabled(true);
                break;
            case 212:
                bottom2Btn.setEnabled(true);
                break;
            case 213:
                bottom3Btn.setEnabled(true);
                break;
            case 214:
                bottom4Btn.setEnabled(true);
                break;
            case 9527:
                bottom0Btn.setEnabled(true);
                break;
        }
        Utils.showToast(this, message);
    }

    /**
     * Broadcasts on the action packageName + ".broadcast" with intent 705, type 2, this order id
     * and the new state. Clear is added only when it is non-null, which in this class happens only
     * on the code 214 success.
     */
    private final void sendCycleBroadcast(int state,Integer clear) {
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Intent intent = new Intent();
            intent.setAction(packInfo.packageName + ".broadcast");
            intent.putExtra("intent", 705);
            intent.putExtra("type", 2);
            intent.putExtra("order_id", order_id);
            intent.putExtra("state",state);
            if(clear!=null) {
                intent.putExtra("clear",clear);
            }
            sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Broadcast 707 of type 3 for this same order triggers a refetch. Other types, other orders or
     * a null id are ignored.
     */
    @Override
    protected void onReceiveBroadcast(int intent, Bundle bundle) {
        if (intent == 707) {
            int type = bundle.getInt("type");
            String id = bundle.getString("order_id");
            if(type==3){
                if(id!=null&&order_id!=null&&order_id.equals(id)){//刷新
                    mOrderBiz.addRequestCode(111);
                    mOrderBiz.getOrderToShopDetail(order_id);
                }
            }

        }
    }
}
