/*
 * Shows one pay-bill order, loaded by its id, and lets staff cancel it, confirm it, reprint it,
 * collect payment, refund it or request an invoice. initialize reads the id and asks OrderBiz for
 * the detail under request code 111. Each request sets a numeric code on its biz object just
 * before the call, and onResponse or onFailure receives that code as the flag and branches on it.
 * refurbish turns the loaded detail into labels and button states. A SanXia refund runs in steps:
 * the 6028 response starts an external transaction, a request-code-1000 result in onActivityResult
 * submits the returned text, and a failed submit can be retried from the stored mResult.
 */
package com.milania.hbd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.adapter.OrderDetailWaiterAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.InvoiceBiz;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.biz.PayBillBiz;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.listener.SlowOnClickListener;
import com.milania.hbd.model.OrderPayBillDetail;
import com.milania.hbd.model.PayByCode;
import com.milania.hbd.model.SanXiaDeviceModel;
import com.milania.hbd.model.WithdrawModel;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.ArithUtil;
import com.milania.hbd.util.DeviceUtils;
import com.milania.hbd.util.FuntionUtils;
import com.milania.hbd.widget.CustomInvoiceDialog;
import com.milania.hbd.widget.CustomRefundDialog;
import com.milania.hbd.widget.ListViewEx;
import com.milania.hdb.R;
import com.google.gson.Gson;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.TimeUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import com.ums.AppHelper;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单详情
 */
public class OrderPayBillDetailActivity extends BaseFragmentActivity implements

        OnHttpListener {

    /**
     * Created on the first refund confirm with this activity as listener, so its 301 and 6028
     * responses come back to onResponse.
     */
    private PayBillBiz mPayBillBiz;
    private TextView order_titel_tx;
    private RelativeLayout paybill_detail_card_number_layout;
    private TextView paybill_detail_card_number_tx;
    private RelativeLayout paybill_detail_full_reduction_rl;
    private TextView paybill_detail_full_reduction_tx;
    private RelativeLayout paybill_detail_coupon_rl;
    private TextView paybill_detail_coupon_tx;

    private RelativeLayout paybill_detail_refund_layout;
    private TextView paybill_detail_refund_tx;
    private TextView full_tx;
    private TextView item_amount_tx;
    private TextView coupon_tx;
    private TextView preferentialTx;
    private TextView numberTx;
    private TextView statusTx;
    private TextView createTx;
    private TextView payTypeTx;
    private TextView payStatustx;
    private TextView itemAmountTx;
    private TextView amountPayableTx;
    private TextView amountPayable111Tx;

    /**
     * Lists the waiter action log; the adapter starts empty and is filled only by refurbish.
     */
    private ListViewEx waiterLv;

    private OrderDetailWaiterAdapter waiterAdapter;

    private Button bottom0Btn; //补印
    private Button bottom1Btn; //取消订单
    private Button bottom2Btn; //确认完成
    private Button bottom3Btn;
    private Button dropDownBtn;
    private Button btn_Gathering; //收款
    private Button btn_apply_invoice; //申请开票
    private InvoiceBiz mInvoiceBiz; //申请开票
    private OrderBiz mOrderBiz;
    /**
     * Read from the "data" extra; every detail, cancel, confirm, reprint and refund request uses
     * it, and broadcasts are matched against it.
     */
    private String order_id;
    /**
     * Holds the "result" extra of a successful SanXia transaction so the retry dialog in onFailure
     * can resend the same text.
     */
    private String mResult;
    /**
     * Stays null until the first 111 response, which is why the reprint, cancel and confirm
     * handlers check it before acting.
     */
    private OrderPayBillDetail paybillDetail;
    /**
     * Supplies the invoice on/off flags and the invoice validity value that refurbish checks.
     */
    private DbConfig mDbConfig;
    /**
     * Device information parsed from AppHelper.getBaseSysInfo on the first SanXia refund and
     * reused on later ones.
     */
    private SanXiaDeviceModel mSanXiaDeviceModel;
    /**
     * Request code for submitting the SanXia withdraw result; it differs from the other codes used
     * here (111, 210, 211, 212, 301, 302, 6028).
     */
    private static final int SUBMIT_SANXIA_PAY_RESULT_FLAG = 201904;


    /**
     * Only the layout is set here. initialize writes to order_titel_tx, so findView must run
     * before initialize.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, String tag) {

        setContentView(R.layout.order_paybill_detail);
    }

    @Override
    protected void findView() {

        // Pads the title bar by the status bar height through ActivityUtils before the other views
        // are looked up.
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
        order_titel_tx = (TextView) findViewById(R.id.order_titel_tx);
        paybill_detail_card_number_layout = (RelativeLayout) findViewById(R.id.paybill_detail_card_number_layout);
        paybill_detail_card_number_tx = (TextView) findViewById(R.id.paybill_detail_card_number_tx);

        paybill_detail_coupon_rl = (RelativeLayout) findViewById(R.id.paybill_detail_coupon_rl);
        paybill_detail_full_reduction_rl = (RelativeLayout) findViewById(R.id.paybill_detail_full_reduction_rl);
        paybill_detail_refund_layout = (RelativeLayout) findViewById(R.id.paybill_detail_refund_layout);
        paybill_detail_full_reduction_tx = (TextView) findViewById(R.id.paybill_detail_full_reduction_tx);
        paybill_detail_coupon_tx = (TextView) findViewById(R.id.paybill_detail_coupon_tx);
        paybill_detail_refund_tx = (TextView) findViewById(R.id.paybill_detail_refund_tx);
        full_tx = (TextView) findViewById(R.id.full_tx);
        item_amount_tx = (TextView) findViewById(R.id.item_amount_tx);
        coupon_tx = (TextView) findViewById(R.id.coupon_tx);

        preferentialTx = (TextView) findViewById(R.id.paybill_detail_preferential_tx);
        numberTx = (TextView) findViewById(R.id.paybill_detail_number_tx);
        statusTx = (TextView) findViewById(R.id.paybill_detail_status_tx);
        createTx = (TextView) findViewById(R.id.paybill_detail_create_time_tx);
        payTypeTx = (TextView) findViewById(R.id.paybill_detail_pay_type_tx);
        payStatustx = (TextView) findViewById(R.id.paybill_detail_pay_status_tx);
        itemAmountTx = (TextView) findViewById(R.id.paybill_detail_item_amount_tx);
        amountPayableTx = (TextView) findViewById(R.id.paybill_detail_amount_payable_tx);
        amountPayable111Tx = (TextView) findViewById(R.id.paybill_detail_amount_payable111_tx);
        waiterLv = (ListViewEx) findViewById(R.id.toshop_detail_waiter_lv);
        waiterAdapter = new OrderDetailWaiterAdapter(this);
        waiterLv.setAdapter(waiterAdapter);

        // Cancel, confirm and apply-invoice share clickListener, which branches on the view id.
        bottom1Btn = (Button) findViewById(R.id.takeout_detail_bottom_btn1);
        bottom1Btn.setOnClickListener(clickListener);
        bottom2Btn = (Button) findViewById(R.id.takeout_detail_bottom_btn2);
        bottom2Btn.setOnClickListener(clickListener);
        btn_apply_invoice = (Button) findViewById(R.id.order_detail_bottom_apply);
        btn_apply_invoice.setOnClickListener(clickListener);

        bottom0Btn = (Button) findViewById(R.id.takeout_detail_bottom_btn0);
        bottom0Btn.setOnClickListener(new SlowOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Reprint is ignored until a detail has loaded; the 210 response only
                        // shows a toast when the result is true.
                        if (paybillDetail != null) {
                            showMyProgressDialog(false);
                            // The code has to be set before printOrderAgain so that the response
                            // arrives with flag 210.
                            mOrderBiz.addRequestCode(210);
                            mOrderBiz.printOrderAgain(order_id);
                        }
                    }
                }, 1000));

        btn_Gathering = (Button) findViewById(R.id.btn_Gathering);
        btn_Gathering.setOnClickListener(clickListener);
    }

    /**
     * Reloads the detail whenever the activity comes back to the front, for example after
     * GatheringActivity or InvoiceActivity, so paid or refunded states show up without user
     * action.
     */
    @Override
    protected void onRestart() {
        // initialize returns before creating mOrderBiz when extras are missing, so it is created
        // here if needed.
        if (mOrderBiz == null) {
            mOrderBiz = new OrderBiz(this);
            mOrderBiz.setHttpListener(this);
        }
        // An empty id means nothing was loaded, so no request is sent.
        if (!TextUtils.isEmpty(order_id)) {
            showMyProgressDialog(false);
            mOrderBiz.addRequestCode(111);
            mOrderBiz.getOrderPayBillDetail(order_id);
        }
        super.onRestart();
    }

    @Override
    protected void initialize() {


        Bundle data = getIntent().getExtras();
        // With no extras there is no order id, and the activity closes itself before any field is
        // set.
        if (data == null) {
            finish();
            return;
        }
        mDbConfig = new DbConfig(this);
        mOrderBiz = new OrderBiz(this);
        mOrderBiz.setHttpListener(this);
        order_id = data.getString("data");
        // Subtype 71 only changes the title here; refurbish also hides the collect button and
        // shows the card number for it.
        if (data.containsKey("subtype") && data.getInt("subtype") == 71) {
            order_titel_tx.setText("充值订单详情");
        }
        // The dialog is closed by the 111 branch of onResponse or by onFailure.
        showMyProgressDialog(false);
        mOrderBiz.addRequestCode(111);
        mOrderBiz.getOrderPayBillDetail(order_id);
    }

    /**
     * Rebuilds every label and button from one detail. It runs after each load and after local
     * state changes on cancel or confirm, so each branch sets visibility explicitly instead of
     * relying on earlier calls.
     */
    void refurbish(OrderPayBillDetail detail) {

        Log.e("BussHbdWithGps", detail.getPay_state() + "状态");
        numberTx.setText(detail.getOrder_id());
        createTx.setText(detail.getCreate_time());
        item_amount_tx.setText("订单总计:");
        itemAmountTx.setText("￥" + detail.getItem_amount());
        amountPayableTx.setText("￥" + detail.getAmount_payable());
        // A reduction row appears only if the value is non-empty and not "0", "0.0" or "0.00", and
        // full-minus wins over discount. Full "0.00" with discount "8.5" shows 满折优惠 ￥-8.5. A zero
        // spelled another way, such as "0.000", is still shown.
        if (!TextUtils.isEmpty(detail.getFull_minus_price()) && !detail.getFull_minus_price().equals("0") && !detail.getFull_minus_price().equals("0.0") && !detail.getFull_minus_price().equals("0.00")) {
            paybill_detail_full_reduction_rl.setVisibility(View.VISIBLE);
            full_tx.setText("满减优惠:");
            paybill_detail_full_reduction_tx.setText("￥-" + detail.getFull_minus_price());
        } else if (!TextUtils.isEmpty(detail.getDiscount_price()) && !detail.getDiscount_price().equals("0") && !detail.getDiscount_price().equals("0.0") && !detail.getDiscount_price().equals("0.00")) {
            paybill_detail_full_reduction_rl.setVisibility(View.VISIBLE);
            full_tx.setText("满折优惠:");
            paybill_detail_full_reduction_tx.setText("￥-" + detail.getDiscount_price());
        } else {
            paybill_detail_full_reduction_rl.setVisibility(View.GONE);
        }
        // Same non-zero rule as the reduction row: coupon "5" shows ￥-5, while "0.0" hides the
        // row.
        if (!TextUtils.isEmpty(detail.getCoupon_price()) && !detail.getCoupon_price().equals("0") && !detail.getCoupon_price().equals("0.0") && !detail.getCoupon_price().equals("0.00")) {
            paybill_detail_coupon_rl.setVisibility(View.VISIBLE);
            coupon_tx.setText("代金券:");
            paybill_detail_coupon_tx.setText("￥-" + detail.getCoupon_price());
        } else {
            paybill_detail_coupon_rl.setVisibility(View.GONE);
        }
        // Both values must be non-empty; high 100 and preferential 10 show 满100减10.
        if (detail.getHight_price() != null && !detail.getHight_price().equals("") && detail.getPreferential_price() != null && !detail.getPreferential_price().equals("")) {
            preferentialTx.setVisibility(View.VISIBLE);
            preferentialTx.setText("满" + detail.getHight_price() + "减" + detail.getPreferential_price());

        } else {
            preferentialTx.setVisibility(View.GONE);

        }
        // The three bottom buttons start hidden and only the state switch below shows them again.
        bottom0Btn.setVisibility(View.GONE);
        bottom1Btn.setVisibility(View.GONE);
        bottom2Btn.setVisibility(View.GONE);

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
                payTypeTx.setText("");
                break;
            default:
                payTypeTx.setText("");
        }
        payTypeTx.setText(detail.getPay_method_name());
        // This only ever shows the collect button; the payment-state branch below may hide it
        // again or set its label.
        if (detail.getIs_pay_method()) {
            btn_Gathering.setVisibility(View.VISIBLE);
        }

        // Invoice needs both config flags equal to "1" and permission code "35"; the branches
        // below can still hide or disable it.
        if (mDbConfig.getIsOpenInvoice().equals("1") && mDbConfig.getIsOpenInvoiceShop().equals("1") && FuntionUtils.isJurisdiction("35")) {
            btn_apply_invoice.setVisibility(View.VISIBLE);
        }

        // Unpaid orders never offer an invoice. The collect button stays only when the state is
        // not 5 and permission "33" is held, and it then reads 收款.
        if (detail.getPay_state() != 1) {
            amountPayable111Tx.setText("应付金额:");
            payStatustx.setText("未支付");
            btn_apply_invoice.setVisibility(View.GONE);
            if (detail.getState() == 5) {
                btn_Gathering.setVisibility(View.GONE);
            } else if (!FuntionUtils.isJurisdiction("33")) {
                btn_Gathering.setVisibility(View.GONE);
            } else {
                btn_Gathering.setText("收款");
            }

        } else {
            payStatustx.setText("已支付");
            amountPayable111Tx.setText("实付金额:");

            // For a paid order the invoice button can be used only in state 4. A validity of "0"
            // skips the time check; otherwise TimeUtil.instanceTime on trade time and validity
            // decides. An invoice state of "1" always greys it out.
            if (btn_apply_invoice.getVisibility() == View.VISIBLE) {
                if (detail.getState() == 4) {
                    if (mDbConfig.getInvoiceValidity().equals("0")) {
                    } else if (!TimeUtil.instanceTime(detail.getTrade_time(), mDbConfig.getInvoiceValidity())) {
                        btn_apply_invoice.setEnabled(false);
                        btn_apply_invoice.setBackgroundResource(R.color.default_gray);
                    }
                    if (detail.getInvoice_state() != null && detail.getInvoice_state().equals("1")) {
                        btn_apply_invoice.setText("已申请开票");
                        btn_apply_invoice.setEnabled(false);
                        btn_apply_invoice.setBackgroundResource(R.color.default_gray);
                    }
                } else {
                    btn_apply_invoice.setEnabled(false);
                    btn_apply_invoice.setBackgroundResource(R.color.default_gray);
                }
            }
            // The same three conditions (paid, state 4, permission "34") decide in clickListener
            // whether the button opens the refund dialog or GatheringActivity.
            if (FuntionUtils.isJurisdiction("34") && detail.getState() == 4) {
                btn_Gathering.setText("退款");
            } else {
                btn_Gathering.setVisibility(View.GONE);
            }
        }

        // States 1 and 2 show cancel, and show confirm only when confirm_order is non-empty. State
        // 4 shows reprint. States 4 and 5 show the refund status, and any other state keeps all
        // three hidden.
        switch (detail.getState()) {
            case 1:
            case 2:
                bottom1Btn.setVisibility(View.VISIBLE);
                bottom2Btn.setVisibility(TextUtils.isEmpty(detail.getConfirm_order()) ? View.GONE
                        : View.VISIBLE);
                break;
            case 4:
                bottom0Btn.setVisibility(View.VISIBLE);
                if (detail.getIs_refund()) {

                    if (!TextUtils.isEmpty(detail.getRefund_amount())) {
                        // Payable minus refunded decides the label: payable "100" and refund "30"
                        // give 70 > 0, so 已部分退款; refund "100" gives 0, so 已退款.
                        if (ArithUtil.sub(detail.getAmount_payable(), detail.getRefund_amount()) > 0.00) {
                            payStatustx.setText("已部分退款");
                        } else {
                            payStatustx.setText("已退款");
                        }
                    } else {
                        // In state 4 an empty refund amount is labelled as a partial refund, while
                        // state 5 labels the same case as a full refund.
                        payStatustx.setText("已部分退款");
                    }
                    paybill_detail_refund_layout.setVisibility(View.VISIBLE);
                    paybill_detail_refund_tx.setText("￥" + detail.getRefund_amount());
                } else {
                    paybill_detail_refund_layout.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (detail.getIs_refund()) {

                    if (!TextUtils.isEmpty(detail.getRefund_amount())) {
                        if (ArithUtil.sub(detail.getAmount_payable(), detail.getRefund_amount()) > 0.00) {
                            payStatustx.setText("已部分退款");
                        } else {
                            payStatustx.setText("已退款");
                        }
                    } else {
                        // A cancelled order (state 5) with the refund flag set but no amount
                        // counts as fully refunded.
                        payStatustx.setText("已退款");
                    }
                    paybill_detail_refund_layout.setVisibility(View.VISIBLE);
                    paybill_detail_refund_tx.setText("￥" + detail.getRefund_amount());
                } else {
                    paybill_detail_refund_layout.setVisibility(View.GONE);
                }
                break;
        }

        // 服务员操作流水
        if (detail.getWaiter_log_list() != null) {
            // A null list leaves the adapter's previous entries in place.
            waiterAdapter.update(detail.getWaiter_log_list());
        }

        // Runs last, so for subtype 71 it hides the collect button whatever the payment branches
        // decided.
        if (detail.getSubtype() == 71) {
            btn_Gathering.setVisibility(View.GONE);
            paybill_detail_card_number_layout.setVisibility(View.VISIBLE);
            // An empty card number leaves the row with its earlier text.
            if (!TextUtils.isEmpty(detail.getCard_number())) {
                paybill_detail_card_number_tx.setText(detail.getCard_number());
            }

        }
    }


    /**
     * The flag is the request code set on the biz object just before the call that produced obj.
     */
    @Override
    public void onResponse(Object obj, int flag) {

        switch (flag) {

            case 111:
                // 获取数据
                dismissMyProgressDialog();
                // Any other object type leaves the screen unchanged apart from closing the
                // progress dialog.
                if (obj instanceof OrderPayBillDetail) {
                    paybillDetail = (OrderPayBillDetail) obj;
                    refurbish(paybillDetail);
                }
                break;
            case 210:
                // 补印
                dismissMyProgressDialog();
                if (obj instanceof Boolean) {
                    if ((Boolean) obj) {
                        Utils.showToast(this, "打印成功");
                    }
                }
                break;
            // On success the state is set to 5 locally, shown and broadcast at once. A fresh 111
            // load is sent either way, so the server's state replaces the local guess.
            case 211:
                // 取消订单
                if (obj instanceof Boolean) {
                    if ((Boolean) obj) {
                        bottom1Btn.setEnabled(true);
                        // paybillDetail is non-null here because the cancel click handler only
                        // sends 211 after a detail has loaded.
                        paybillDetail.setState(5);
                        refurbish(paybillDetail);
                        sendCycleBroadcast(5);
                    }
                }
                showMyProgressDialog(false);
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderPayBillDetail(order_id);
                break;
            case 212:
                // 确定完成
                if (obj instanceof Boolean) {
                    if ((Boolean) obj) {
                        bottom2Btn.setEnabled(true);
                        paybillDetail.setState(3);
                        refurbish(paybillDetail);
                        sendCycleBroadcast(3);
                    }
                }
                showMyProgressDialog(false);
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderPayBillDetail(order_id);
                break;
            case 301:
                dismissMyProgressDialog();
                if (obj instanceof PayByCode) {
                    PayByCode code = (PayByCode) obj;
                    // Trxstatus "0000" means success: the detail is reloaded to show the refund.
                    // Any other code shows the returned errmsg.
                    if (code.getTrxstatus().equals("0000")) {
                        //退款成功
                        ToastUtils.showLongTost(this, "退款成功");
                        mOrderBiz.addRequestCode(111);
                        mOrderBiz.getOrderPayBillDetail(order_id);
                    } else {
                        //失败原因
                        ToastUtils.showLongTost(this, code.getErrmsg());
                    }
                }
                break;
            case 302:
                dismissMyProgressDialog();
                // The string is the shop invoice URL, which becomes a QR dialog.
                if (obj instanceof String) {
                    initInvoiceDialog((String) obj);
                }
                break;
            // The WithdrawModel carries the external app name, transaction id and trans data;
            // appId, useScan and orgTraceNo are copied into a JSON object and passed to
            // AppHelper.callTrans.
            case 6028:
                if (obj instanceof WithdrawModel) {
                    dismissMyProgressDialog();
                    WithdrawModel model = (WithdrawModel) obj;
                    try {
                        // A JSON error is only printed; the progress dialog is already closed, so
                        // the screen stays as it was.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("appId", model.transData.appId);
                        jsonObject.put("useScan", model.transData.useScan);
                        jsonObject.put("orgTraceNo", model.transData.orgTraceNo);
                        AppHelper.callTrans(this, model.appName, model.transId, jsonObject);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            // The submit succeeded, so the order is reloaded to show its refunded state.
            case SUBMIT_SANXIA_PAY_RESULT_FLAG:
                showMyProgressDialog(false);
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderPayBillDetail(order_id);
                break;
        }
    }

    @Override
    public void onFailure(String errInfo, int code, int flag) {

        // The progress dialog is dismissed for every flag first, and the retry dialog's OK opens
        // it again.
        dismissMyProgressDialog();
        switch (flag) {

            // Cancel and confirm disable their own button when clicked; it is enabled again here
            // so a failed request can be sent again.
            case 211:
                bottom1Btn.setEnabled(true);
                break;
            case 212:
                bottom2Btn.setEnabled(true);
                break;
            case SUBMIT_SANXIA_PAY_RESULT_FLAG:
                // A failed submit is offered again: OK sends the same stored mResult once more
                // with the progress dialog re-shown; mResult must stay set until then.
                new AlertDialog.Builder(this)
                        .setMessage(errInfo)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                showMyProgressDialog(false);
                                mOrderBiz.addRequestCode(SUBMIT_SANXIA_PAY_RESULT_FLAG);
                                mOrderBiz.submitSanXiaWithDrawResult(mResult);
                            }
                        }).create().show();
                // Returns early because the dialog already shows errInfo, so no toast is added.
                return;
        }
        Utils.showToast(this, errInfo);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {


        @Override
        public void onClick(View view) {

            switch (view.getId()) {


                case R.id.takeout_detail_bottom_btn1:
                    //取消订单
                    if (paybillDetail != null) {
                        // Cancel runs only while confirm is enabled, and confirm only while cancel
                        // is enabled. Each disables itself when sent, so the two requests cannot
                        // be in flight together.
                        if (bottom2Btn.isEnabled()) {
                            bottom1Btn.setEnabled(false);
                            showMyProgressDialog(false);
                            mOrderBiz.addRequestCode(211);
                            mOrderBiz.cancelOrder(order_id, null);
                        }
                    }
                    break;
                case R.id.takeout_detail_bottom_btn2:
                    //确定完成
                    if (paybillDetail != null) {
                        if (bottom1Btn.isEnabled()) {
                            bottom2Btn.setEnabled(false);
                            showMyProgressDialog(false);
                            mOrderBiz.addRequestCode(212);
                            mOrderBiz.confirmStateOrder(order_id, null);
                        }

                    }
                    break;

                case R.id.btn_Gathering:

                    // Refund is offered under the same conditions that gave the button its 退款
                    // label; otherwise the serialized detail goes to GatheringActivity for
                    // payment.
                    if (paybillDetail.getPay_state() == 1 && paybillDetail.getState() == 4 && FuntionUtils.isJurisdiction("34")) {
                        initRefundDialog();
                    } else {
                        if (paybillDetail != null) {
                            Bundle data = new Bundle();
                            data.putSerializable("order_pay_bill_detail", paybillDetail);
                            startIntent(GatheringActivity.class, data);
                        }
                    }

                    break;
                case R.id.order_detail_bottom_apply:
                    // InvoiceBiz is created on first use; its 302 response delivers the URL to
                    // initInvoiceDialog.
                    if (mInvoiceBiz == null) {
                        mInvoiceBiz = new InvoiceBiz(OrderPayBillDetailActivity.this);
                        mInvoiceBiz.setHttpListener(OrderPayBillDetailActivity.this);
                    }
                    showMyProgressDialog(false);
                    mInvoiceBiz.addRequestCode(302);
                    mInvoiceBiz.getShopQrcode();
                    break;

            }
        }

    };


    /**
     * The default refund amount is what is left unrefunded. Payable "50" with refunded "20" gives
     * String.valueOf(30.0), which is "30.0"; with no refund yet the payable string is used as-is.
     */
    private void initRefundDialog() {
        final CustomRefundDialog mRefundDialog = new CustomRefundDialog(OrderPayBillDetailActivity.this);
        mRefundDialog.setTextViewTypeText("退款金额");
        String refundAmount;
        if (!TextUtils.isEmpty(paybillDetail.getRefund_amount())) {
            double strRefunAmount = ArithUtil.sub(paybillDetail.getAmount_payable(), paybillDetail.getRefund_amount());
            refundAmount = String.valueOf(strRefunAmount);
        } else {
            refundAmount = paybillDetail.getAmount_payable();
        }
        // The only difference between the two calls is the first argument, which is true just for
        // pay method 6028.
        if (paybillDetail.getPay_method() == 6028) {//三峡
            mRefundDialog.setEditeTextPriceTxt(true, refundAmount, refundAmount);
        } else {
            mRefundDialog.setEditeTextPriceTxt(false, refundAmount, refundAmount);
        }
        mRefundDialog.setConfirmClickListener(new CustomRefundDialog.MyOnClickListener() {
            @Override
            public void onClick(View view) {
                String price = mRefundDialog.getEditeTextPriceTxt();
                String reason = mRefundDialog.getEditeTextReasonTxt();
                if (mPayBillBiz == null) {
                    mPayBillBiz = new PayBillBiz(OrderPayBillDetailActivity.this);
                    mPayBillBiz.setHttpListener(OrderPayBillDetailActivity.this);
                }
                // Pay method 6028 is refunded through the SanXia device and works only on a SanXia
                // POS, else a toast asks for one. The entered price and reason are sent only in
                // the getPayCancel branch.
                if (paybillDetail.getPay_method() == 6028) {
                    // 6028三峡扫码
                    if (DeviceUtils.isSanXiaPos()) {
                        showMyProgressDialog(false);
                        mPayBillBiz.addRequestCode(6028);
                        // The device is queried and the JSON parsed with Gson only once, and the
                        // result is cached in mSanXiaDeviceModel.
                        if (mSanXiaDeviceModel == null) {
                            String devInfo = AppHelper.getBaseSysInfo(OrderPayBillDetailActivity.this);
                            Gson gson = new Gson();
                            mSanXiaDeviceModel = gson.fromJson(devInfo, SanXiaDeviceModel.class);
                        }
                        // A TreeMap keeps the keys in natural String order.
                        TreeMap<String, String> map = new TreeMap<>();
                        map.put("OrderId", order_id);
                        // Needs MainApplication.user to be set to a logged-in user.
                        map.put("WaiterId", MainApplication.user.getId());
                        map.put("appId", "YOUR_SANXIA_APP_ID");
                        map.put("Barcode", mSanXiaDeviceModel.SN);
                        map.put("Vendor", mSanXiaDeviceModel.Vendor);
                        map.put("TermType", mSanXiaDeviceModel.TermType);
                        map.put("OSVer", mSanXiaDeviceModel.OSVer);
                        map.put("SoftwareVer", mSanXiaDeviceModel.SoftwareVer);
                        mPayBillBiz.getPayPosCancel(map);
                    } else {
                        ToastUtils.showShorTost(OrderPayBillDetailActivity.this, "请在三峡POS上退款");
                    }
                } else {
                    // The 301 response is handled in onResponse, which shows the success toast and
                    // reloads, or shows the error message.
                    mPayBillBiz.addRequestCode(301);
                    mPayBillBiz.getPayCancel(order_id, price, reason);
                }
            }
        });
        mRefundDialog.show();

        // Resized after show(): on a 1080-pixel-wide display the width becomes (int)(1080 * 0.85)
        // = 918.
        Window dialogWindow = mRefundDialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
        dialogWindow.setAttributes(p);
    }

    /**
     * 显示申请开票网址二维码dialog
     *
     * @param invoiceUrl 申请开票网址
     */
    private void initInvoiceDialog(final String invoiceUrl) {
        CustomInvoiceDialog mInvoiceDialog = new CustomInvoiceDialog(OrderPayBillDetailActivity.this);
        mInvoiceDialog.setImg_invoice(invoiceUrl);
        mInvoiceDialog.setConfirmClickListener(new CustomInvoiceDialog.MyOnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The cancel button passes the id under "order_id" to InvoiceActivity, a different key
        // from the "data" this activity reads.
        mInvoiceDialog.setCancleBtnClickListener(new CustomInvoiceDialog.MyOnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle data = new Bundle();
                data.putString("order_id", order_id);
                startIntent(InvoiceActivity.class, data);
            }
        });
        mInvoiceDialog.show();
        // Same sizing as the refund dialog: 85% of the display width, applied after show().
        Window dialogWindow = mInvoiceDialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
        dialogWindow.setAttributes(p);
    }

    /**
     * 状态或付款状态改变发送广播
     */
    private final void sendCycleBroadcast(int state) {
        // The action is the package name plus ".broadcast", with extras intent 705, type 5, the
        // order id and the new state. It is sent after the local state change to 5 on cancel or to
        // 3 on confirm.
        try {

            PackageInfo packInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            Intent mIntent = new Intent();
            // If the package lookup throws, the exception is swallowed and nothing is sent.
            mIntent.setAction(packInfo.packageName + ".broadcast");
            mIntent.putExtra("intent", 705);
            mIntent.putExtra("type", 5);
            mIntent.putExtra("order_id", order_id);
            mIntent.putExtra("state", state);
            sendBroadcast(mIntent);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Reacts only to intent 707 with type 7, and only for the order shown here; the local order_id
     * shadows the field, so the comparison uses this.order_id.
     */
    @Override
    protected void onReceiveBroadcast(int intent, Bundle data) {
        if (intent == 707) {
            //付款
            int type = data.getInt("type");
            // A matching broadcast reloads the detail, so a payment made elsewhere shows up on
            // this screen.
            if (type == 7) {
                String order_id = data.getString("order_id");
                if (mOrderBiz == null) {
                    mOrderBiz = new OrderBiz(OrderPayBillDetailActivity.this);
                    mOrderBiz.setHttpListener(OrderPayBillDetailActivity.this);
                }
                if (!TextUtils.isEmpty(this.order_id) && TextUtils.equals(this.order_id, order_id)) {
                    showMyProgressDialog(false);
                    mOrderBiz.addRequestCode(111);
                    mOrderBiz.getOrderPayBillDetail(this.order_id);
                }
            }

        }
    }

    /**
     * Request code 1000 handles the result of the SanXia refund transaction; other request codes
     * only reach the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                // 三峡退款
                if (resultCode == RESULT_OK && data != null) {
                    StringBuilder sb = new StringBuilder();
                    Map<String, String> retMap = AppHelper.filterTransResult(data);
                    String returnCode = retMap.get("resultCode");
                    // AppHelper.filterTransResult turns the returned intent into a map; only
                    // resultCode "0" goes on to read transData.
                    if (returnCode.equals("0")) {
                        String transData = retMap.get("transData");
                        try {
                            JSONObject jsonObject = new JSONObject(transData);
                            String resCode = jsonObject.getString("resCode");
                            // resCode "00" submits the result under SUBMIT_SANXIA_PAY_RESULT_FLAG;
                            // either way resDesc is shown as a toast.
                            if (resCode.equals("00")) {
                                showMyProgressDialog(false);
                                mOrderBiz.addRequestCode(SUBMIT_SANXIA_PAY_RESULT_FLAG);
                                // mResult is stored before submitting so the retry dialog in
                                // onFailure can resend the same text.
                                mResult = data.getStringExtra("result");
                                mOrderBiz.submitSanXiaWithDrawResult(mResult);
                                ToastUtils.showShorTost(OrderPayBillDetailActivity.this, jsonObject.getString("resDesc"));
                            } else {
                                ToastUtils.showShorTost(OrderPayBillDetailActivity.this, jsonObject.getString("resDesc"));
                            }
                        } catch (JSONException e) {
                            // A malformed transData is only printed, with no toast and no submit.
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }
}
