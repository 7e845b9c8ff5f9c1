/*
 * Shows one dine-in order's details to staff and drives its actions: reprint, cancel, clear the
 * table, change tables, edit the order, open the cash box, show a payment QR code and go to
 * payment. Loading is a chain: initialize sends a printer check tagged 9527, and its response
 * either redraws a detail already held or fetches the order tagged 111, whose response stores
 * waiterDetail and calls refurbish. Every request goes through the shared mOrderBiz, which gets a
 * request code via addRequestCode just before each call, and onResponse and onFailure switch on
 * that code. refurbish is the single redraw path; it and setCartDrawable set visibility, labels
 * and enabled state from the order state, wait_state, payment_order, the printer flag and
 * isJurisdiction checks. Shared state is waiterDetail, order_id, the launch bundle,
 * ishasfullprinter and is_Check_netWork.
 */
package com.milania.hbd;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milania.hbd.adapter.OrderDetailWaiterAdapter;
import com.milania.hbd.adapter.ToShopOrderDetailAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.common.FoodRemarkCommon;
import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.listener.SlowOnClickListener;
import com.milania.hbd.model.CommodityResponse;
import com.milania.hbd.model.MetaResponnse;
import com.milania.hbd.model.OrderWaiterDetail;
import com.milania.hbd.model.RetreamFoodInfo;
import com.milania.hbd.model.TableResponse;
import com.milania.hbd.model.ToShopAddFoodResponse;
import com.milania.hbd.model.ToShopOrderFood;
import com.milania.hbd.model.TwoDimensionCode;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.FuntionUtils;
import com.milania.hbd.util.MyHandler;
import com.milania.hbd.util.NetWorkUtils;
import com.milania.hbd.util.TextStyleUtils;
import com.milania.hbd.widget.CustomDialog;
import com.milania.hbd.widget.ListViewEx;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.landatia.library.widget.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own HTTP result listener, click listener for the views registered with `this`, and
 * pull-to-refresh listener, so all network results and most taps land in the methods of this
 * class.
 */
public class OrderWaiterDetailActivity extends BaseFragmentActivity implements OnHttpListener, OnClickListener, OnRefreshListener<ScrollView> {

    /**
     * Tag for the open-cash-box request; both onResponse and onFailure re-enable open_cash_box and
     * collapse the quick catalog under this code.
     */
    protected static final int REQUEST_CODE_OPEN_CASH_BOX = 123;
    private PullToRefreshScrollView mScrollViewHeader;
    /**
     * Launch extras saved by initialize. The payment hand-off, onKeyDown and actionFinish read
     * isSpread, mIsVisibleAfter and moling_click from it, so they rely on initialize having found
     * extras, which it does because it finishes the activity otherwise.
     */
    private Bundle bundle;
    /**
     * header
     */
    private TextView statusTx;
    private TextView numberTx;
    private TextView createTx;
    private TextView remarkTx;
    private TextView amountPayableTx;
    private TextView include_add;
    private Button print_Btn;
    private RelativeLayout pay_card_layout;
    private RelativeLayout pay_vouchers_layout;
    private LinearLayout pay_message;
    private TextView pay_cardNum;
    private TextView pay_vouchersNum;
    private TextView yinfu_tx;
    private TextView yinfu_pay;
    private TextView yinfu_remark;
    private TextView pay_type;
    private TextView item_amount_cash;

    private ImageView img_cardRight;

    /**
     * 选菜
     */
    private TextView include_cart;
    /**
     * 留言
     */
    private TextView include_remark;
    /**
     * 应付金额
     */
    private TextView include_payMoney;
    /**
     * 撤单
     */
    private TextView include_backTable;
    /**
     * 桌台转移
     */
    private TextView include_changeTable;
    /**
     * 打印
     */
    private TextView include_print;
    /**
     * 查看订单
     */
    private TextView include_viewOrder;
    private ListViewEx coolLv;
    private ListViewEx waiterLv;
    /**
     * bottom
     */
    private Button bottom1Btn;
    private Button bottom3Btn;
    private Button clear_Btn;
    private Button addOrderBtn;
    /**
     * header2
     */
    private Button swivelTableBtn;
    private Button changeBtn;
    private View show_quick;
    /**
     * adapter
     */
    private ToShopOrderDetailAdapter adapter;
    private OrderDetailWaiterAdapter waiterAdapter;

    /**
     * Flattened rows handed to the food adapter: the main order lines, one footer row, then for
     * each add-on batch a header row, its lines and a footer row. Cleared and rebuilt on every
     * refurbish.
     */
    private List<ToShopOrderFood> mDataSource = new ArrayList<ToShopOrderFood>();

    private OrderBiz mOrderBiz;
    /**
     * Current order. It comes from the "WaiterDetail" extra or from the code-111 response, and
     * handlers that need it either return early while it is null or sit behind buttons that
     * refurbish reveals.
     */
    private OrderWaiterDetail waiterDetail;
    private String order_id;
    private TextView tableNameTx;
    private String tableName;
    private LinearLayout closed_account;
    private ImageView closed_accountIV;
    /**
     * Copied from the "back_detail" extra; the value "home_page" makes back navigation and a
     * successful cancel simply finish instead of opening TablesActivity, and it is forwarded to
     * the payment screen.
     */
    private String back_detail;
    /**
     * From the "is_refund" extra; when true, the accounts buttons read "清台" and open the
     * clear-table dialog instead of the payment screen.
     */
    private boolean is_refund;

    /**
     * Cart selection stored for this order's table, reloaded in setCartDrawable; a non-empty list
     * lights up and enables the cart entry.
     */
    private List<CommodityResponse> foodSelect = new ArrayList<CommodityResponse>();

    private View net_fail;
    /**
     * Set to true by initialize and onRefresh and cleared by the first code-111 result. While it
     * is true, a failed detail or printer request shows the network-failure page instead of only a
     * toast.
     */
    private boolean is_Check_netWork = true;
    private Button printBtn;
    private TextView coupon_tx;
    private TextView member_tx;
    private TextView float_message;
    private TextView float_tx_;
    private TextView float_extra;
    private RelativeLayout float_rl;

    private RelativeLayout inner;


    private TextView pop_quick_total;
    private TextView pop_quick_order;
    private TextView pop_quick_call;
    private RelativeLayout mQuickCatalog;
    private RelativeLayout mQuickMimiss;
    private ImageView mQuickTotal;
    private ImageView show_two_dimension_up;


    private Button AccountsBtn;
    private TextView remove_tx;
    private TextView remove_extra;
    private RelativeLayout rl_account_card;
    private RelativeLayout rl_account_vouchers;
    private RelativeLayout rl_account_float;
    private RelativeLayout rl_account_remove;
    private ImageView show_two_dimension;
    private String table_name;


    private Dialog dialog;
    private TextView two_dimension_pay;
    private ImageView two_dimension_img;
    /**
     * "receiver" extra, 0 when absent; the value 1 makes onKeyDown and actionFinish just finish
     * the activity with no navigation.
     */
    private int mReceiver;
    /**
     * Last result of the code-9527 printer check; refurbish uses it to relabel the print buttons
     * and setCartDrawable to enable or disable them.
     */
    private boolean ishasfullprinter = false;

    private RelativeLayout quick_entry;
    private RelativeLayout quick_entry_buttom;
    private ImageView show_hide;
    private ImageView show_hide_buttom;
    private LinearLayout include_bottom;
    private Button AccountsBtn_buttom;
    private LinearLayout ll;
    private LinearLayout buttom_ll;
    private Button printBtn_buttom;
    private LinearLayout has_checked_power;
    private TextView tv_retreat;

    /**
     * Payment method names joined by spaces, built in refurbish. In the branch of setCartDrawable
     * for code "20", whether it is empty decides if pay_type stays visible; it stays null until an
     * order with payment methods has been drawn.
     */
    private String pay_message_type;

    private Button open_cash_box;

    @Override
    protected void onCreate(Bundle savedInstanceState, String name) {
        setContentView(R.layout.order_waiter_detail);

    }

    @SuppressLint({"NewApi", "ResourceAsColor"})
    @SuppressWarnings("deprecation")
    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
        net_fail = findViewById(R.id.ll_net_work_fail_page);
        // Retry on the failure page only acts when a network is connected; it then hides the page
        // and reruns initialize, which rebuilds mOrderBiz and restarts the printer-check chain.
        findViewById(R.id.btn_refresh).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetWorkUtils.isNetworkConnected(OrderWaiterDetailActivity.this)) {
                    net_fail.setVisibility(View.GONE);
                    initialize();
                }
            }
        });
        // Must run before any QR request: it creates the dialog and the two_dimension_pay and
        // two_dimension_img views that showTwoDimensionDialog and the code-323 response write
        // into.
        intdialog();
        pay_type = (TextView) findViewById(R.id.pay_type);
        img_cardRight = (ImageView) findViewById(R.id.img_cardRight);
        item_amount_cash = (TextView) findViewById(R.id.item_amount_cash);
        pay_cardNum = (TextView) findViewById(R.id.pay_cardNum);
        pay_vouchersNum = (TextView) findViewById(R.id.pay_vouchersNum);
        float_message = (TextView) findViewById(R.id.float_message);
        yinfu_pay = (TextView) findViewById(R.id.yinfu_pay);
        tv_retreat = (TextView) findViewById(R.id.tv_retreat);
        pay_message = (LinearLayout) findViewById(R.id.pay_message);
        pay_message.setOnClickListener(this);
        pay_card_layout = (RelativeLayout) findViewById(R.id.pay_card_layout);
        pay_vouchers_layout = (RelativeLayout) findViewById(R.id.pay_vouchers_layout);

        float_rl = (RelativeLayout) findViewById(R.id.float_rl);
        show_quick = findViewById(R.id.show_quick);
        inner = (RelativeLayout) findViewById(R.id.scroInner);
        show_two_dimension = (ImageView) findViewById(R.id.show_two_dimension);
        /**
         * 二维码
         */
        show_two_dimension.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showTwoDimensionDialog();
            }
        });
        has_checked_power = (LinearLayout) findViewById(R.id.has_checked_power);
        // The whole has_checked_power block is shown only when isJurisdiction("31") holds.
        has_checked_power.setVisibility(FuntionUtils.isJurisdiction("31") ? View.VISIBLE : View.GONE);
        /**
         * 开钱箱
         */
        open_cash_box = (Button) findViewById(R.id.open_cash_box);
        open_cash_box.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button stays disabled until a response or failure under
                // REQUEST_CODE_OPEN_CASH_BOX re-enables it, so a second tap cannot send another
                // request while one is pending.
                open_cash_box.setEnabled(false);
                // The pattern used throughout: the code set here comes back as requestCode in
                // onResponse or onFailure, so it has to be set right before the matching mOrderBiz
                // call.
                mOrderBiz.addRequestCode(REQUEST_CODE_OPEN_CASH_BOX);
                mOrderBiz.openCashBox(MainApplication.getShopId(), MainApplication.getUserId_2(), order_id);
            }
        });

        /**
         * 获得quick entry信息
         */
        pop_quick_total = (TextView) findViewById(R.id.pop_quick_total);
        pop_quick_call = (TextView) findViewById(R.id.pop_quick_call);
        pop_quick_order = (TextView) findViewById(R.id.pop_quick_order);

        /**
         * quick entry
         */

        mQuickTotal = (ImageView) findViewById(R.id.quick_total);
        // mQuickTotal and mQuickCatalog alternate, one visible at a time. mQuickCatalog is
        // assigned further down in this method, which is fine because the listener runs only on a
        // later tap.
        mQuickTotal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mQuickCatalog.setVisibility(View.VISIBLE);
                mQuickTotal.setVisibility(View.GONE);
            }
        });

        // Opens OrdersActivity with data 21 and is_quick true, collapsing the quick catalog back
        // to its single icon.
        findViewById(R.id.order_quick_bt).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
                Bundle bd = new Bundle();
                bd.putInt("data", 21);
                bd.putBoolean("is_quick", true);
                startIntent(OrdersActivity.class, bd);
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
            }
        });

        // Opens CallServiceActivity with is_quick true, collapsing the quick catalog the same way.
        findViewById(R.id.call_quick_bt).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
                Bundle bd = new Bundle();
                bd.putBoolean("is_quick", true);
                startIntent(CallServiceActivity.class, bd);
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.printer_quick_bt).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mQuickCatalog = (RelativeLayout) findViewById(R.id.quick_catalog);
        mQuickMimiss = (RelativeLayout) findViewById(R.id.quick_dimiss);
        // Tapping the dim area around the open quick catalog closes it and brings back the single
        // icon.
        mQuickMimiss.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
            }
        });

        numberTx = (TextView) findViewById(R.id.waiter_detail_number_tx);
        statusTx = (TextView) findViewById(R.id.waiter_detail_status_tx);
        createTx = (TextView) findViewById(R.id.waiter_detail_create_time_tx);
        remarkTx = (TextView) findViewById(R.id.waiter_detail_remark_tx);
        amountPayableTx = (TextView) findViewById(R.id.waiter_detail_amount_payable_tx);

        tableNameTx = (TextView) findViewById(R.id.waiter_detail_table_name);

        changeBtn = (Button) findViewById(R.id.waiter_detail_change_btn);
        // Hidden at start; the second state switch in refurbish shows the change and swivel
        // buttons for states 1 to 3.
        changeBtn.setVisibility(View.GONE);
        changeBtn.setOnClickListener(clickListener);
        swivelTableBtn = (Button) findViewById(R.id.waiter_detail_swiveltable_btn);
        swivelTableBtn.setVisibility(View.GONE);
        swivelTableBtn.setOnClickListener(clickListener);

        bottom1Btn = (Button) findViewById(R.id.waiter_detail_bottom_btn1);
        bottom1Btn.setVisibility(View.GONE);
        bottom3Btn = (Button) findViewById(R.id.waiter_detail_bottom_btn3);
        bottom3Btn.setVisibility(View.GONE);
        bottom3Btn.setOnClickListener(clickListener);
        clear_Btn = (Button) findViewById(R.id.clear_Btn);
        clear_Btn.setOnClickListener(clickListener);
        addOrderBtn = (Button) findViewById(R.id.add_order_btn);
        addOrderBtn.setVisibility(View.GONE);
        addOrderBtn.setOnClickListener(clickListener);

        coolLv = (ListViewEx) findViewById(R.id.waiter_detail_cool_lv);
        // The adapter starts with null data and receives rows only from refurbish.
        adapter = new ToShopOrderDetailAdapter(this, null);
        coolLv.setAdapter(adapter);

        waiterLv = (ListViewEx) findViewById(R.id.waiter_detail_waiter_lv);
        waiterAdapter = new OrderDetailWaiterAdapter(this);
        waiterLv.setAdapter(waiterAdapter);
        /**
         * 重新打印按钮
         */
        print_Btn = (Button) findViewById(R.id.print_Btn);
        // Reprint is refused with a toast when the adapter's row list is empty; otherwise, once an
        // order is loaded, it sends printOrderAgain under code 210, whose true response shows
        // "打印成功".
        print_Btn.setOnClickListener(new SlowOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != adapter && null != adapter.getmDataSource() && adapter.getmDataSource().size() == 0) {
                    Utils.showToast(OrderWaiterDetailActivity.this, "抱歉，您当前未选择菜品，不能进行此操作");
                    return;
                }
                if (waiterDetail != null) {
                    mOrderBiz.addRequestCode(210);
                    showMyProgressDialog(false);
                    mOrderBiz.printOrderAgain(order_id);
                }

            }
        }, 0));
        include_print = (TextView) findViewById(R.id.include_print);

        // Cancel-order confirmation: on confirm it drops the table's stored remark, then sends
        // cancelOrder under code 211. refurbish keeps this button hidden in every state.
        bottom1Btn.setOnClickListener(new SlowOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomDialog dialog = new CustomDialog(OrderWaiterDetailActivity.this);
                dialog.setMessageTxText("是否确认取消订单?");
                dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FoodRemarkCommon.remove(waiterDetail.getTable_id());
                        mOrderBiz.addRequestCode(211);
                        mOrderBiz.cancelOrder(order_id, null);
                        showMyProgressDialog(false);
                    }
                });
                dialog.show();
            }
        }, 1000));


        show_hide = (ImageView) findViewById(R.id.show_hide);
        show_hide.setOnClickListener(this);

        AccountsBtn = (Button) findViewById(R.id.AccountsBtn);
        AccountsBtn.setOnClickListener(this);

        mScrollViewHeader = ((PullToRefreshScrollView) findViewById(R.id.sv_tables));
        mScrollViewHeader.setOnRefreshListener(this);

        include_remark = (TextView) findViewById(R.id.include_remark);
        include_remark.setOnClickListener(this);
        Drawable remarkDr = getResources().getDrawable(R.drawable.remark_function_default);
        // setCompoundDrawables draws with the drawable's current bounds, so each icon here is
        // given its intrinsic minimum size first; the same step repeats for every icon swap in
        // this class.
        remarkDr.setBounds(0, 0, remarkDr.getMinimumWidth(), remarkDr.getMinimumHeight());
        include_remark.setCompoundDrawables(null, remarkDr, null, null);
        include_remark.setTextColor(getResources().getColor(R.color.darkwhite));

        include_add = (TextView) findViewById(R.id.include_add);
        include_add.setOnClickListener(this);
        include_payMoney = (TextView) findViewById(R.id.include_payMoney);
        include_payMoney.setOnClickListener(this);
        include_backTable = (TextView) findViewById(R.id.include_backTable);
        include_backTable.setOnClickListener(this);
        include_changeTable = (TextView) findViewById(R.id.include_changeTable);
        include_changeTable.setOnClickListener(this);
        include_viewOrder = (TextView) findViewById(R.id.include_viewOrder);
        include_viewOrder.setOnClickListener(this);
        // The view-order entry is relabelled "修改订单" (modify order) and its tap opens
        // OrdersChangeActivity.
        include_viewOrder.setText("修改订单");

        include_cart = (TextView) findViewById(R.id.include_cart);
        include_cart.setOnClickListener(this);
        Drawable cartDr = getResources().getDrawable(R.drawable.cart_funtion_press);
        cartDr.setBounds(0, 0, cartDr.getMinimumWidth(), cartDr.getMinimumHeight());
        include_cart.setCompoundDrawables(null, cartDr, null, null);
        include_cart.setTextColor(getResources().getColor(R.color.darkblcak));

        Drawable printDr = getResources().getDrawable(R.drawable.print_function_default);
        printDr.setBounds(0, 0, printDr.getMinimumWidth(), printDr.getMinimumHeight());
        include_print.setCompoundDrawables(null, printDr, null, null);
        include_print.setTextColor(getResources().getColor(R.color.darkwhite));

        /**
         * quick entry 再曝光
         */
        quick_entry = (RelativeLayout) findViewById(R.id.quick_entry);
        quick_entry_buttom = (RelativeLayout) findViewById(R.id.quick_entry_buttom);
        show_hide_buttom = (ImageView) findViewById(R.id.show_hide_buttom);
        show_hide_buttom.setOnClickListener(this);
        include_bottom = (LinearLayout) findViewById(R.id.include_bottom);
        closed_account = (LinearLayout) findViewById(R.id.closed_account);
        closed_accountIV = (ImageView) findViewById(R.id.closed_accountIV);

        AccountsBtn_buttom = (Button) findViewById(R.id.AccountsBtn_buttom);
        AccountsBtn_buttom.setOnClickListener(this);

        show_two_dimension_up = (ImageView) findViewById(R.id.show_two_dimension_up);
        show_two_dimension_up.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showTwoDimensionDialog();
            }
        });
        printBtn = (Button) findViewById(R.id.printBtn);
        printBtn.setOnClickListener(this);
        printBtn_buttom = (Button) findViewById(R.id.print_buttom);
        printBtn_buttom.setOnClickListener(this);
        rl_account_card = (RelativeLayout) findViewById(R.id.rl_account_card);
        rl_account_vouchers = (RelativeLayout) findViewById(R.id.rl_account_vouchers);
        rl_account_float = (RelativeLayout) findViewById(R.id.rl_account_float);
        member_tx = (TextView) findViewById(R.id.member_tx);
        coupon_tx = (TextView) findViewById(R.id.coupon_tx);
        float_tx_ = (TextView) findViewById(R.id.float_tx_);
        float_extra = (TextView) findViewById(R.id.float_extra);
        yinfu_remark = (TextView) findViewById(R.id.yinfu_remark);
        rl_account_remove = (RelativeLayout) findViewById(R.id.rl_account_remove);
        remove_tx = (TextView) findViewById(R.id.remove_tx);
        remove_extra = (TextView) findViewById(R.id.remove_extra);
        yinfu_tx = (TextView) findViewById(R.id.yinfu_tx);

        ll = (LinearLayout) findViewById(R.id.ll);
        buttom_ll = (LinearLayout) findViewById(R.id.buttom_ll);
    }


    /**
     * Returns silently until an order is loaded. It shows the dialog at once with the payable
     * amount and requests the QR image under code 323; the image appears when that response
     * reaches onResponse.
     */
    protected void showTwoDimensionDialog() {
        if (waiterDetail == null) return;
        mOrderBiz.addRequestCode(323);
        showMyProgressDialog(false);
        mOrderBiz.getOrderTwoDimension(waiterDetail.getOrder_id());
        two_dimension_pay.setText("\uffe5" + waiterDetail.getAmount_payable());
        dialog.show();
    }

    /**
     * Builds the QR dialog once. It is not cancelable, so the back key does not close it and only
     * the cancel button dismisses it.
     */
    private void intdialog() {
        dialog = new Dialog(this, R.style.twoDimensiondialog);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.two_dimension, null);
        two_dimension_pay = (TextView) view.findViewById(R.id.two_dimension_pay);
        view.findViewById(R.id.two_dimension_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        two_dimension_img = (ImageView) view.findViewById(R.id.two_dimension_img);
        dialog.setContentView(view);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (waiterDetail == null) {
            mOrderBiz.addRequestCode(9527);
            mOrderBiz.checkFullPrinter(order_id);
            showMyProgressDialog(false);
        } else {
            refurbish(waiterDetail);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mOrderBiz.addRequestCode(100);
        mOrderBiz.getMeta();
    }

    @Override
    protected void initialize() {
        bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        mReceiver = bundle.getInt("receiver", 0);

        is_Check_netWork = true;
        mOrderBiz = new OrderBiz(this);
        mOrderBiz.setHttpListener(this);
        mOrderBiz.unReceiverBroadcast();
        // The order id travels under the key "data"; every request that follows uses it.
        order_id = bundle.getString("data");
        tableName = bundle.getString("tableName");

        if (bundle.containsKey("back_detail")) {
            back_detail = bundle.getString("back_detail");
        }

        is_refund = bundle.getBoolean("is_refund", false);
        // A serialized order passed in lets the code-9527 response draw at once without fetching;
        // when absent, that response fetches the order under code 111.
        waiterDetail = (OrderWaiterDetail) bundle.getSerializable("WaiterDetail");

        showMyProgressDialog(false);
        mOrderBiz.addRequestCode(9527);
        mOrderBiz.checkFullPrinter(order_id);
    }


    @SuppressLint("ResourceAsColor")
    void refurbish(OrderWaiterDetail waiterDetail) {
        if (MainApplication.getInstance().isMobile) {
            clear_Btn.setBackgroundResource(R.color.dash_line);
            clear_Btn.setTextColor(getResources().getColor(R.color.clear_text));
        } else {
            clear_Btn.setBackgroundResource(R.drawable.bg_ddd_coners);
            clear_Btn.setTextColor(getResources().getColor(R.color.modify_pwd_et_color));
        }
        // The clear button is greyed and disabled on every redraw; only the state-3 branch with
        // wait_state "2" lacking "32", and states 4 and 5 with table type 1 to 3, enable it again.
        clear_Btn.setEnabled(false);

        inner.setVisibility(View.VISIBLE);
        bottom1Btn.setEnabled(true);
        AccountsBtn_buttom.setEnabled(true);
        show_hide_buttom.setEnabled(true);
        pay_message.setEnabled(true);

        if (ishasfullprinter == true) {
            printBtn.setText("打印预结单");
            printBtn_buttom.setText("打印预结单");
            print_Btn.setText("打印已结单");
        }

        table_name = waiterDetail.getTable_name();
        tableNameTx.setText(waiterDetail.getTable_name());//桌台名字

        numberTx.setText(waiterDetail.getOrder_id());//订单编号
        createTx.setText(waiterDetail.getCreate_time());//下单时间

        // With no payment methods, the card and voucher rows are hidden and pay_type shows
        // "请选择支付方式". Otherwise each name is appended with a trailing space: names A and B give "A
        // B ", trimmed below to "A B".
        if (Utils.isCollectionEmpty(waiterDetail.getPay_method_info())) {
            pay_card_layout.setVisibility(View.GONE);
            pay_vouchers_layout.setVisibility(View.GONE);
            pay_type.setText("请选择支付方式");//支付方式
        } else {
            pay_message_type = "";
            pay_card_layout.setVisibility(View.VISIBLE);
            pay_vouchers_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < waiterDetail.getPay_method_info().size(); i++) {

                String typeString = waiterDetail.getPay_method_info().get(i).getPm_name() + " ";
                pay_message_type = pay_message_type + typeString;
            }

            // Drops the final character, the trailing space; the non-empty list guarantees at
            // least one name plus its space.
            pay_type.setText(pay_message_type.toString().substring(0, pay_message_type.toString().length() - 1));
        }

        item_amount_cash.setText("\u00A5" + waiterDetail.getItem_amount());//订单金额

        // The card and voucher rows set above are decided again here: each shows only when its
        // two-decimal form differs from "0.00", and then as a negative amount.
        if (MoneyUtil.convertTwoDecimal(waiterDetail.getDiscount()).equals("0.00")) {
            pay_card_layout.setVisibility(View.GONE);
        } else {
            pay_card_layout.setVisibility(View.VISIBLE);
            pay_cardNum.setText("\u00A5" + "-" + MoneyUtil.convertTwoDecimal(waiterDetail.getDiscount()));//优惠折扣

        }
        if (MoneyUtil.convertTwoDecimal(waiterDetail.getVouchers()).equals("0.00")) {
            pay_vouchers_layout.setVisibility(View.GONE);
        } else {
            pay_vouchers_layout.setVisibility(View.VISIBLE);
            pay_vouchersNum.setText("\u00A5" + "-" + MoneyUtil.convertTwoDecimal(waiterDetail.getVouchers()));//代金券
        }

        yinfu_pay.setText("\u00A5" + waiterDetail.getAmount_payable());
        amountPayableTx.setText("\u00A5" + waiterDetail.getAmount_payable());

        /* 押金*/
        if (!TextUtils.isEmpty(waiterDetail.getDeposit()) && !MoneyUtil.convertTwoDecimal(waiterDetail.getDeposit()).equals("0.00")) {
            findViewById(R.id.rl_deposit).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.deposit_tx)).setText("\u00A5" + "-" + MoneyUtil.convertTwoDecimal(waiterDetail.getDeposit()));
        } else {
            findViewById(R.id.rl_deposit).setVisibility(View.GONE);
        }

        /*会员优惠*/
        if (!TextUtils.isEmpty(waiterDetail.getFull_minus_price()) && !MoneyUtil.convertTwoDecimal(waiterDetail.getFull_minus_price()).equals("0.00")) {
            rl_account_card.setVisibility(View.VISIBLE);
            member_tx.setText("\u00A5" + "-" + MoneyUtil.convertTwoDecimal(waiterDetail.getFull_minus_price()));
        } else {
            rl_account_card.setVisibility(View.GONE);
        }
        /*卡券优惠*/
        if (!TextUtils.isEmpty(waiterDetail.getDiscount_price()) && !MoneyUtil.convertTwoDecimal(waiterDetail.getDiscount_price()).equals("0.00")) {
            rl_account_vouchers.setVisibility(View.VISIBLE);
            coupon_tx.setText("\u00A5" + "-" + MoneyUtil.convertTwoDecimal(waiterDetail.getDiscount_price()));
        } else {
            rl_account_vouchers.setVisibility(View.GONE);
        }
        /*浮动金额*/
        if (!TextUtils.isEmpty(waiterDetail.getFloat_payable()) && !MoneyUtil.convertTwoDecimal(waiterDetail.getFloat_payable()).equals("0.00")) {
            rl_account_float.setVisibility(View.VISIBLE);
            // Float amounts can go either way. A value containing "-" keeps its own sign, while a
            // positive one is given "+", so 5 shows as ¥+ followed by its two-decimal form.
            if (waiterDetail.getFloat_payable().contains("-")) {
                float_tx_.setText("\u00A5" + MoneyUtil.convertTwoDecimal(waiterDetail.getFloat_payable()));
            } else {
                float_tx_.setText("\u00A5" + "+" + MoneyUtil.convertTwoDecimal(waiterDetail.getFloat_payable()));
            }

        } else {
            rl_account_float.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(waiterDetail.getFloat_payable_remark())) {
            float_extra.setText("(" + waiterDetail.getFloat_payable_remark() + ")");
            float_extra.setVisibility(View.VISIBLE);
        } else {
            float_extra.setVisibility(View.GONE);
        }

        /*抹零*/
        if (!TextUtils.isEmpty(waiterDetail.getNeglect_price()) && !MoneyUtil.convertTwoDecimal(waiterDetail.getNeglect_price()).equals("0.00")) {
            rl_account_remove.setVisibility(View.VISIBLE);
            // The rounding-off amount is shown as received, without two-decimal formatting, unlike
            // the other discount rows.
            remove_tx.setText("\u00A5" + "-" + waiterDetail.getNeglect_price());
        } else {
            rl_account_remove.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(waiterDetail.getNeglect_remark())) {
            remove_extra.setVisibility(View.VISIBLE);
            remove_extra.setText("(" + waiterDetail.getNeglect_remark() + ")");
        } else {
            remove_extra.setVisibility(View.GONE);
        }

        /*应付*/

        if (Utils.isCollectionEmpty(waiterDetail.getPay_method_info())) {
            yinfu_remark.setVisibility(View.GONE);
        } else {
            yinfu_remark.setVisibility(View.VISIBLE);
            String pay_remark = "";
            for (int i = 0; i < waiterDetail.getPay_method_info().size(); i++) {
                String pay_money_remark = waiterDetail.getPay_method_info().get(i).getPm_name() + ":" + "\u00A5" + (waiterDetail.getPay_method_info().get(i).getPm_price()) + "、";
                pay_remark = pay_remark + pay_money_remark;

            }
            yinfu_remark.setText("(" + pay_remark.toString().substring(0, pay_remark.toString().length() - 1) + ")");
        }

        remarkTx.setText(waiterDetail.getMessage());//留言


        // Default status colour; states 1 and 2 override it below.
        statusTx.setTextColor(getResources().getColor(R.color.order_detals_state_red));
        // Status text and panels by state: 1 and 2 unconfirmed, 3 split by wait_state, 4 settled,
        // 5 invalid, anything else blank. The pay_message tap and showDialog read this text back
        // to block payment on "已结账" or "无效订单", so changing these strings changes that behaviour.
        switch (waiterDetail.getState()) {

            case 1:
            case 2:
                statusTx.setTextColor(getResources().getColor(R.color.default_red));
                statusTx.setText(R.string.state_no);
                break;
            case 3:

                // Pre-checkout for a user passing "32": the panel lines just before it are
                // overridden by the onClick(show_hide_buttom) call, which runs setBottomShow to
                // show the full bottom bar and scroll to the end, and hides show_quick.
                if (waiterDetail.getWait_state().equals("2") && FuntionUtils.isJurisdiction("32")) {
                    statusTx.setText("预结账");

                    quick_entry_buttom.setVisibility(View.VISIBLE);
                    include_bottom.setVisibility(View.GONE);
                    quick_entry.setVisibility(View.GONE);
                    print_Btn.setText("打印预结单");

                    onClick(show_hide_buttom);
                    include_payMoney.setEnabled(true);
                } else if (waiterDetail.getWait_state().equals("2")) {
                    include_payMoney.setEnabled(false);
                    statusTx.setText("预结账");
                    yinfu_tx.setText("实付金额");
                    print_Btn.setText("打印预结单");
                    quick_entry.setVisibility(View.GONE);
                    quick_entry_buttom.setVisibility(View.GONE);
                    findViewById(R.id.include_bottom).setVisibility(View.GONE);
                    closed_account.setVisibility(View.VISIBLE);
                    clear_Btn.setVisibility(View.VISIBLE);
                    if (MainApplication.getInstance().isMobile) {
                        clear_Btn.setBackgroundResource(R.color.color_2b1002);
                    } else {
                        clear_Btn.setBackgroundResource(R.drawable.bg_blue_coners);
                    }
                    clear_Btn.setTextColor(getResources().getColor(R.color.white));
                    clear_Btn.setEnabled(true);
                } else {
                    // Any other wait_state in state 3 is shown as "已确认" with the collapsed entry
                    // bar and the payable entry disabled.
                    include_payMoney.setEnabled(false);

                    statusTx.setText("已确认");

                    quick_entry_buttom.setVisibility(View.VISIBLE);
                    include_bottom.setVisibility(View.GONE);
                    quick_entry.setVisibility(View.GONE);
                }
                break;
            // Settled orders get the settled-receipt print label, the closed_account block with
            // its stamp image, and no entry panels.
            case 4:
                print_Btn.setText("打印已结单");
                statusTx.setText("已结账");
                yinfu_tx.setText("实付金额");
                quick_entry.setVisibility(View.GONE);
                quick_entry_buttom.setVisibility(View.GONE);
                findViewById(R.id.include_bottom).setVisibility(View.GONE);
                closed_account.setVisibility(View.VISIBLE);
                closed_accountIV.setVisibility(View.VISIBLE);


                break;
            case 5:
                statusTx.setText("无效订单");
                quick_entry.setVisibility(View.GONE);
                quick_entry_buttom.setVisibility(View.GONE);
                findViewById(R.id.include_bottom).setVisibility(View.GONE);


                break;
            default:
                statusTx.setText("");
                break;
        }

        // Second pass: every action button is hidden and the print icon reset before the state
        // switch below shows what applies.
        bottom1Btn.setVisibility(View.GONE);
        Drawable dr1 = getResources().getDrawable(R.drawable.print_function_default);
        dr1.setBounds(0, 0, dr1.getMinimumWidth(), dr1.getMinimumHeight());
        include_print.setCompoundDrawables(null, dr1, null, null);
        include_print.setTextColor(getResources().getColor(R.color.darkwhite));
        bottom3Btn.setVisibility(View.GONE);
        addOrderBtn.setVisibility(View.GONE);
        changeBtn.setVisibility(View.GONE);
        swivelTableBtn.setVisibility(View.GONE);
        // States 1 to 3 reveal add, bottom3, print, change and swivel. Payment_order "2" or "3"
        // then hides all three print buttons and restyles the accounts buttons instead.
        switch (waiterDetail.getState()) {
            case 1:
            case 2:
            case 3:

                bottom1Btn.setVisibility(View.GONE);//取消订单

                addOrderBtn.setVisibility(View.VISIBLE);
                bottom3Btn.setVisibility(View.VISIBLE);
                print_Btn.setVisibility(View.VISIBLE);

                changeBtn.setVisibility(View.VISIBLE);
                swivelTableBtn.setVisibility(View.VISIBLE);


                if (null != waiterDetail.getPayment_order() && (waiterDetail.getPayment_order().equals("2") || waiterDetail.getPayment_order().equals("3"))) {
                    print_Btn.setVisibility(View.GONE);
                    printBtn_buttom.setVisibility(View.GONE);
                    printBtn.setVisibility(View.GONE);
                    if (MainApplication.getInstance().isMobile) {
                        AccountsBtn_buttom.setBackgroundResource(R.drawable.btn_confirm_small);
                        AccountsBtn.setBackgroundResource(R.drawable.btn_confirm_small);
                    } else {
                        AccountsBtn.setBackgroundResource(R.drawable.bg_blue_coners);
                    }
                }

                break;
            case 4://已完成
                print_Btn.setVisibility(View.VISIBLE);

                Drawable dr = getResources().getDrawable(R.drawable.print_function_press);
                dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
                include_print.setCompoundDrawables(null, dr, null, null);
                include_print.setTextColor(getResources().getColor(R.color.darkblcak));

                // For a settled order only table types 1 to 3 unlock the clear button; other types
                // leave it disabled from the top of this method.
                switch (waiterDetail.getTable_type()) {
                    case 1:
                    case 2:
                    case 3:
                        clear_Btn.setVisibility(View.VISIBLE);
                        if (MainApplication.getInstance().isMobile) {
                            clear_Btn.setBackgroundResource(R.color.color_2b1002);
                        } else {
                            clear_Btn.setBackgroundResource(R.drawable.bg_blue_coners);
                        }
                        clear_Btn.setTextColor(getResources().getColor(R.color.white));
                        clear_Btn.setEnabled(true);
                        break;
                }
                break;
            case 5:
                switch (waiterDetail.getTable_type()) {
                    case 1:
                    case 2:
                    case 3:
                        clear_Btn.setVisibility(View.VISIBLE);
                        if (MainApplication.getInstance().isMobile) {
                            clear_Btn.setBackgroundResource(R.color.color_2b1002);
                        } else {
                            clear_Btn.setBackgroundResource(R.drawable.bg_blue_coners);
                        }
                        clear_Btn.setTextColor(getResources().getColor(R.color.white));
                        clear_Btn.setEnabled(true);
                        break;
                }
                break;
        }

        /*
		将购物车后台的数据重新设置分割
		 */
        adapter.update(waiterDetail.getOrder_content());

        // Every main line gets the summed item_number of all main lines with the same tag_name.
        // Lines tagged A with 2 and 1 and B with 4 get 3, 3 and 4.
        for (int i = 0; i < waiterDetail.getOrder_content().size(); i++) {
            String tag_name = waiterDetail.getOrder_content().get(i).getTag_name();
            int tag_number = 0;
            for (int j = 0; j < waiterDetail.getOrder_content().size(); j++) {
                if (waiterDetail.getOrder_content().get(j).getTag_name().equals(tag_name)) {
                    tag_number += waiterDetail.getOrder_content().get(j).getItem_number();
                }
            }
            waiterDetail.getOrder_content().get(i).setTag_number(tag_number);

        }

        // mDataSource is rebuilt in display order: main lines, then a footer holding the order
        // message, then one block per add-on batch.
        mDataSource.clear();
        List<ToShopOrderFood> orderFoods = waiterDetail.getOrder_content();
        mDataSource.addAll(orderFoods);///将所有的购物车的数据都添加到列表中
        ToShopOrderFood tOrderFood = new ToShopOrderFood();
        tOrderFood.setStatus(ToShopOrderFood.PUBLIS_STATUS_FOOTER);
        tOrderFood.setAll_message(waiterDetail.getMessage());///到店下单添加留言到adapter里面
        // The main footer is added only when there is at least one main line.
        if (null != waiterDetail.getOrder_content() && waiterDetail.getOrder_content().size() > 0) {
            mDataSource.add(tOrderFood);
        }


        List<ToShopAddFoodResponse> addLists = waiterDetail.getAdd_order_content();
        // A null add-on list counts as zero batches.
        int size = addLists == null ? 0 : addLists.size();

        for (int i = 0; i < size; i++) {

            ToShopAddFoodResponse addFoodResponse = addLists.get(i);
            ToShopOrderFood tOrderFoods = new ToShopOrderFood();
            // Header row for one add-on batch, carrying its index and confirmation flag for the
            // adapter.
            tOrderFoods.setStatus(ToShopOrderFood.PUBLIS_STATUS_HEADER);
            tOrderFoods.setIndex(addFoodResponse.getIndex());
            tOrderFoods.setIs_confirm(addFoodResponse.isIs_confirm());
            mDataSource.add(tOrderFoods);
            List<ToShopOrderFood> addFoodDetails = addFoodResponse.getList();

            // Same tag totals as above but counted within this batch only; lines with an empty
            // tag_name are skipped and keep the tag_number they arrived with.
            for (int j = 0; j < addFoodResponse.getList().size(); j++) {
                String tag_name = addFoodResponse.getList().get(j).getTag_name();
                if (TextUtils.isEmpty(tag_name))
                    continue;
                int tag_number = 0;
                for (int k = 0; k < addFoodResponse.getList().size(); k++) {
                    if (tag_name.equals(addFoodResponse.getList().get(k).getTag_name()))
                        tag_number += addFoodResponse.getList().get(k).getItem_number();
                }
                addFoodResponse.getList().get(j).setTag_number(tag_number);
            }

            mDataSource.addAll(addFoodDetails);
            ToShopOrderFood toShopOrderFood = new ToShopOrderFood();
            toShopOrderFood.setStatus(ToShopOrderFood.PUBLIS_STATUS_FOOTER);
            toShopOrderFood.setAll_message(addFoodResponse.getMessage());
            mDataSource.add(toShopOrderFood);

        }

        // Replaces the raw main lines handed to the adapter earlier in this method with the full
        // flattened list.
        adapter.update(mDataSource);

        // The waiter log is replaced only when the order carries one; with null the adapter keeps
        // its previous entries.
        if (waiterDetail.getWaiter_log_list() != null) {
            waiterAdapter.update(waiterDetail.getWaiter_log_list());
        }

        // Must run before the label block below: setCartDrawable ends by setting both accounts
        // labels to "结账", and the next lines switch them to "清台" for refunds or wait_state "2".
        setCartDrawable(waiterDetail);

        // Same condition as the AccountsBtn branches in onClick, so each button's label matches
        // what a tap does.
        if (is_refund || waiterDetail.getWait_state().equals("2")) {
            AccountsBtn.setText("清台");
            AccountsBtn_buttom.setText("清台");
        } else {
            AccountsBtn.setText("结账");
            AccountsBtn_buttom.setText("结账");
        }

        //退菜列表
        if(waiterDetail.retreat_order_content != null && waiterDetail.retreat_order_content.size() > 0){
            StringBuilder content = new StringBuilder();
            content.append("退菜列表\n\n");

            for (RetreamFoodInfo retreamFoodInfo : waiterDetail.retreat_order_content){
                content.append("菜　品：" + retreamFoodInfo.goods_name + "\n");
                content.append("数　量：" + retreamFoodInfo.goods_number + "\n");
                content.append("原　因：" + retreamFoodInfo.retreat_reason + "\n");
                content.append("服务员：" + retreamFoodInfo.waiter_name + "\n\n");
            }

            tv_retreat.setText(content.toString().trim());
        }


    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        order_id = bundle.getString("data");
        if (null != order_id) {
            mOrderBiz.addRequestCode(111);
            showMyProgressDialog(false);
            mOrderBiz.getWaiterDetail(order_id);
        }
        String table_name = bundle.getString("tableName");
        if (null != table_name) {
            tableName = table_name;
            tableNameTx.setText(tableName);
        }
    }

    /**
     * Styles the print buttons from ishasfullprinter, then applies the isJurisdiction branches for
     * payment access, change-table, cancel-order and cart entries. Called only from refurbish.
     */
    private void setCartDrawable(OrderWaiterDetail waiterDetail) {

        if (ishasfullprinter == true) {
            print_Btn.setEnabled(true);

            printBtn_buttom.setEnabled(true);
            printBtn.setEnabled(true);
            if (MainApplication.getInstance().isMobile) {
                print_Btn.setTextColor(getResources().getColor(R.color.color_2b1002));
                print_Btn.setBackground(getResources().getDrawable(R.drawable.content_bg_common));
            } else {
                print_Btn.setTextColor(getResources().getColor(R.color.white));
                print_Btn.setBackground(getResources().getDrawable(R.drawable.bg_blue_coners));
            }
            printBtn_buttom.setTextColor(getResources().getColor(R.color.color_2b1002));
            printBtn_buttom.setBackground(getResources().getDrawable(R.drawable.bg_blue_coners_order_details_white));

            printBtn.setTextColor(getResources().getColor(R.color.color_2b1002));
            printBtn.setBackground(getResources().getDrawable(R.drawable.bg_blue_coners_order_details_white));

        } else {

            print_Btn.setEnabled(false);
            // Without a linked printer all three print buttons are disabled and labelled "未关联打印机".
            // The "20" branch below compares this exact label to choose grey backgrounds, so the
            // text matters.
            print_Btn.setText("未关联打印机");
            print_Btn.setTextColor(getResources().getColor(R.color.darkblcak));
            if (MainApplication.getInstance().isMobile) {
                print_Btn.setBackgroundResource(R.color.dash_line);
            } else {
                print_Btn.setBackgroundResource(R.drawable.bg_ddd_coners);
            }


            printBtn_buttom.setEnabled(false);
            printBtn_buttom.setText("未关联打印机");
            printBtn_buttom.setTextColor(getResources().getColor(R.color.darkblcak));
            printBtn_buttom.setBackground(getResources().getDrawable(R.drawable.left_circle_bg));

            printBtn.setEnabled(false);
            printBtn.setText("未关联打印机");
            printBtn.setTextColor(getResources().getColor(R.color.darkblcak));
            printBtn.setBackground(getResources().getDrawable(R.drawable.left_circle_bg));
        }


        if (FuntionUtils.isJurisdiction("29") && !(waiterDetail.getState() == 4) && !(waiterDetail.getState() == 5)) {
            bottom1Btn.setVisibility(View.GONE);//取消订单
        } else {
            bottom1Btn.setVisibility(View.GONE);
        }

        // With "27" or "30" the accounts buttons and payment row are shown. The payment row is
        // disabled, and its arrow made invisible with its space kept, only for state 3 with
        // wait_state "2" when "32" is missing.
        if (FuntionUtils.isJurisdiction("27")
                || FuntionUtils.isJurisdiction("30")) {
            AccountsBtn.setVisibility(View.VISIBLE);
            AccountsBtn_buttom.setVisibility(View.VISIBLE);
            pay_type.setVisibility(View.VISIBLE);
            img_cardRight.setVisibility(View.VISIBLE);
            if (!(waiterDetail.getState() == 3) || !waiterDetail.getWait_state().equals("2") || FuntionUtils.isJurisdiction("32")) {
                pay_message.setEnabled(true);
                img_cardRight.setVisibility(View.VISIBLE);
            } else {
                pay_message.setEnabled(false);
                img_cardRight.setVisibility(View.INVISIBLE);
            }
        } else if (FuntionUtils.isJurisdiction("20")) {

            if (null != waiterDetail.getPayment_order() && (waiterDetail.getPayment_order().equals("2") || waiterDetail.getPayment_order().equals("3"))) {
                ll.setVisibility(View.GONE);
                buttom_ll.setVisibility(View.GONE);
                if (waiterDetail.getState() == 4) {
                    print_Btn.setVisibility(View.VISIBLE);
                } else {
                    print_Btn.setVisibility(View.GONE);
                }
                printBtn_buttom.setVisibility(View.GONE);
                printBtn.setVisibility(View.GONE);
                if (MainApplication.getInstance().isMobile) {
                    AccountsBtn_buttom.setBackgroundResource(R.drawable.btn_confirm_small);
                    AccountsBtn.setBackgroundResource(R.drawable.btn_confirm_small);
                } else {
                    AccountsBtn_buttom.setBackgroundResource(R.drawable.bg_blue_coners);
                    AccountsBtn.setBackgroundResource(R.drawable.bg_blue_coners);
                }
            }

            pay_message.setEnabled(false);//样式变灰，文字变灰
            img_cardRight.setVisibility(View.INVISIBLE);
            AccountsBtn.setVisibility(View.GONE);
            AccountsBtn_buttom.setVisibility(View.GONE);
            pay_type.setVisibility(!TextUtils.isEmpty(pay_message_type) ? View.VISIBLE : View.GONE);
            if (printBtn_buttom.getText().toString().equals("未关联打印机")) {
                printBtn_buttom.setBackgroundResource(R.drawable.bg_ddd_coners);
                printBtn.setBackgroundResource(R.drawable.bg_ddd_coners);
            } else {
                printBtn_buttom.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
                printBtn.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
            }
        }


        AccountsBtn.setText("结账");
        AccountsBtn_buttom.setText("结账");
        // Without "24" the change-table entry is drawn grey and marked not clickable.
        if (!FuntionUtils.isJurisdiction("24")) {
            Drawable dr = getResources().getDrawable(R.drawable.change_function_default);
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            include_changeTable.setCompoundDrawables(null, dr, null, null);
            include_changeTable.setTextColor(getResources().getColor(R.color.darkwhite));
            include_changeTable.setClickable(false);
        }
        // With "29" the cancel-table entry is drawn active and clickable, otherwise grey and not
        // clickable.
        if (FuntionUtils.isJurisdiction("29")) {
            Drawable dr = getResources().getDrawable(R.drawable.back_function_press);
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            include_backTable.setCompoundDrawables(null, dr, null, null);
            include_backTable.setTextColor(getResources().getColor(R.color.darkblcak));
            include_backTable.setClickable(true);
        } else {
            Drawable dr = getResources().getDrawable(R.drawable.back_function_default);
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            include_backTable.setCompoundDrawables(null, dr, null, null);
            include_backTable.setTextColor(getResources().getColor(R.color.darkwhite));
            include_backTable.setClickable(false);
        }

        // The cart entry is active only when FoodSelectCommon holds a non-empty selection for this
        // order's table.
        foodSelect = FoodSelectCommon.getInstance(getApplicationContext()).getCommsBuyList(waiterDetail.getTable_id());
        if (foodSelect != null && foodSelect.size() > 0) {//选菜
            Drawable dr = getResources().getDrawable(R.drawable.cart_funtion_press);
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            include_cart.setCompoundDrawables(null, dr, null, null);
            include_cart.setTextColor(getResources().getColor(R.color.darkblcak));
            include_cart.setClickable(true);


        } else {
            Drawable dr = getResources().getDrawable(R.drawable.cart_function_default);
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            include_cart.setCompoundDrawables(null, dr, null, null);
            include_cart.setTextColor(getResources().getColor(R.color.darkwhite));
            include_cart.setClickable(false);

        }

    }

    /**
     * Listener for the change, swivel, bottom3, clear and add-order buttons; only clear_Btn does
     * anything, and only once an order is loaded, by opening the clear-table dialog.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_order_btn:
                    break;
                case R.id.clear_Btn:
                    if (waiterDetail == null) return;
                    clearDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.AccountsBtn:
                if (waiterDetail == null) return;
                // Refunds and pre-checkout orders go to the clear-table dialog; all others reuse
                // the pay_message case, which opens the payment screen.
                if (is_refund || waiterDetail.getWait_state().equals("2")) {
                    clearDialog();
                } else {
                    onClick(pay_message);
                }
                break;

            case R.id.AccountsBtn_buttom:
                if (waiterDetail == null) return;
                if (is_refund || waiterDetail.getWait_state().equals("2")) {
                    clearDialog();
                } else {
                    onClick(pay_message);
                }
                break;
            // Opens SelectFoodActivity for adding dishes, passing a TableResponse with isDetail 2
            // and is_waiter "1", plus where_cart "detail" and the payment_order.
            case R.id.include_add:
                if (waiterDetail == null) return;
                    TableResponse table = new TableResponse();
                    table.setIsDetail(2);
                    table.setId(waiterDetail.getTable_id());
                    table.setIs_waiter("1");
                    table.setOrder_id(order_id);
                    table.setPeople_number(waiterDetail.getBook_people_number());
                    table.setHome(waiterDetail.getTable_name());
                    Bundle bundle = new Bundle();
                    bundle.putString("where_cart", "detail");
                    bundle.putString("payment_order",waiterDetail.getPayment_order());
                    bundle.putSerializable("table", table);
                    startIntent(SelectFoodActivity.class, bundle);
                break;
            case R.id.include_backTable://撤单
                // The cancel-table dialog appears only for payment_order "1", "2" or "3"; any
                // other value, null included, makes the tap do nothing. The branches differ only
                // in layout.
                if (waiterDetail != null) {

                    if ("2".equals(waiterDetail.getPayment_order()) || "3".equals(waiterDetail.getPayment_order())) {

                        CustomDialog dialog = new CustomDialog(this);


                        dialog.setMessageTxText(TextStyleUtils.getTwoSizeFont(getApplication(), waiterDetail.getTable_name() + "是否确认撤单?",
                                "撤单后订单将作废请与顾客确认", true));

                        dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {
                            // Created when the listener object is built, which happens when the
                            // dialog is set up rather than on confirm. The request uses this
                            // separate OrderBiz and its inline listener, whose success clears the
                            // table's remark, selection and counts, then returns to
                            // TablesActivity.
                            OrderBiz mOrderBiz = OrderBiz.getNewBiz(getApplicationContext(), new OnHttpListener() {
                                @Override
                                public void onResponse(Object response, int requestCode) {
                                    FoodRemarkCommon.remove(waiterDetail.getTable_id());
                                    FoodSelectCommon.getInstance(OrderWaiterDetailActivity.this).clearSelMap();
                                    FoodSelectCommon.getInstance(OrderWaiterDetailActivity.this).clearBuyNum(waiterDetail.getTable_id());
                                    Utils.showToast(getApplicationContext(), waiterDetail.getTable_name() + "撤单成功");
                                    Intent intent1 = new Intent(OrderWaiterDetailActivity.this, TablesActivity.class);
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent1);
                                    finish();


                                }

                                @Override
                                public void onFailure(String errorMsg, int errorCode, int requestCode) {
                                    dismissMyProgressDialog();
                                    Utils.showToast(OrderWaiterDetailActivity.this, errorMsg);
                                }
                            });


                            @Override
                            public void onClick(View v) {
                                // The clear button is disabled while the cancel request runs; the
                                // inline failure listener only hides the progress dialog and shows
                                // the error, and does not re-enable the button.
                                clear_Btn.setEnabled(false);
                                mOrderBiz.addRequestCode(214);
                                mOrderBiz.cancelOrder(order_id, null);
                                showMyProgressDialog(false);
                            }
                        });
                        dialog.show();

                    } else if ("1".equals(waiterDetail.getPayment_order())) {

                        CustomDialog dialog = new CustomDialog(this);

                        dialog.setMessageTxText(TextStyleUtils.getTwoSizeFont(getApplication(), waiterDetail.getTable_name() + "是否确认撤单?",
                                "撤单后订单将作废请与顾客确认", true));

                        dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

                            // Same separate OrderBiz and inline listener as the payment_order
                            // "2"/"3" branch, with identical success and failure handling.
                            OrderBiz mOrderBiz = OrderBiz.getNewBiz(getApplicationContext(), new OnHttpListener() {

                                @Override
                                public void onResponse(Object response, int requestCode) {
                                    FoodRemarkCommon.remove(waiterDetail.getTable_id());
                                    FoodSelectCommon.getInstance(OrderWaiterDetailActivity.this).clearSelMap();
                                    FoodSelectCommon.getInstance(OrderWaiterDetailActivity.this).clearBuyNum(waiterDetail.getTable_id());
                                    Utils.showToast(getApplicationContext(), waiterDetail.getTable_name() + "撤单成功");

                                    Intent intent1 = new Intent(OrderWaiterDetailActivity.this, TablesActivity.class);
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent1);
                                    finish();
                                }

                                @Override
                                public void onFailure(String errorMsg, int errorCode, int requestCode) {
                                    dismissMyProgressDialog();
                                    Utils.showToast(OrderWaiterDetailActivity.this, errorMsg);
                                }
                            });

                            @Override
                            public void onClick(View v) {
                                clear_Btn.setEnabled(false);
                                mOrderBiz.addRequestCode(214);
                                mOrderBiz.cancelOrder(order_id, null);
                                showMyProgressDialog(false);
                            }


                        });
                        dialog.show();
                    }
                }
                break;
            // Opens CartDetailActivity with the table and payment_order, then finishes this
            // activity, so coming back needs a fresh launch.
            case R.id.include_cart://选菜
                if (waiterDetail == null) return;
                TableResponse table1 = new TableResponse();
                table1.setIsDetail(2);
                table1.setId(waiterDetail.getTable_id());
                table1.setIs_waiter("1");
                table1.setOrder_id(order_id);
                table1.setHome(waiterDetail.getTable_name());
                Bundle bundle4 = new Bundle();
                bundle4.putSerializable("table", table1);
                bundle4.putString("payment_order",waiterDetail.getPayment_order());
                startIntent(CartDetailActivity.class, bundle4);

                finish();
                break;
            case R.id.include_changeTable://转台
                // Change table is refused when the row list is empty. The table name travels under
                // the key "table_id", and the real table id under "before_table_id_order".
                if (order_id != null) {
                        if (null != adapter && null != adapter.getmDataSource() && adapter.getmDataSource().size() == 0) {
                            Utils.showToast(this, "抱歉，您当前未选择菜品，不能进行此操作");
                            return;
                        }

                        Bundle bundle2 = new Bundle();
                        bundle2.putString("where", "3");
                        bundle2.putString("table_id", waiterDetail.getTable_name());
                        bundle2.putString("order_id", order_id);
                        bundle2.putString("before_table_id_order", waiterDetail.getTable_id());
                        startIntent(RotaryTablesActivity.class, bundle2);
                }
                break;
            case R.id.include_payMoney://应付金额

                onClick(pay_message);
                break;
            // Opens OrdersChangeActivity with the whole serialized order, its id and its table id;
            // it is refused when the row list is empty.
            case R.id.include_viewOrder://修改订单
                    if (null != adapter && null != adapter.getmDataSource() && adapter.getmDataSource().size() == 0) {
                        Utils.showToast(this, "抱歉，您当前未选择菜品，不能进行此操作");
                        return;
                    }

                    Bundle bundle3 = new Bundle();
                    bundle3.putSerializable("WaiterDetail", waiterDetail);
                    bundle3.putString("data", waiterDetail.getOrder_id());
                    bundle3.putString("table_id", waiterDetail.getTable_id());
                    startIntent(OrdersChangeActivity.class, bundle3);
                break;
            // show_hide and show_hide_buttom switch between the collapsed entry bar and the full
            // bottom bar, toggling show_quick to match.
            case R.id.show_hide:
                show_quick.setVisibility(View.VISIBLE);
                setBottomHide();

                break;
            case R.id.show_hide_buttom:
                setBottomShow();
                show_quick.setVisibility(View.INVISIBLE);

                break;
            // Payment is blocked while the status text reads settled or invalid, or before an
            // order loads. Flags from the launch bundle are forwarded only when present, and
            // moling_click is forced true whenever the rounding-off row is visible.
            case R.id.pay_message:
                if (statusTx.getText().toString().equals("已结账") || statusTx.getText().toString().equals("无效订单") || waiterDetail == null)
                    return;
                Intent intent6 = new Intent(this, MultiplePayAccountActivity.class);
                Bundle bundle5 = new Bundle();
                bundle5.putString("order_id", waiterDetail.getOrder_id());
                bundle5.putSerializable("WaiterDetail", waiterDetail);
                if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
                    bundle5.putString("back_detail", back_detail);
                }
                if (this.bundle.containsKey("isSpread")) {
                    bundle5.putBoolean("isSpread", this.bundle.getBoolean("isSpread"));
                }
                if (this.bundle.containsKey("mIsVisibleAfter")) {
                    bundle5.putBoolean("mIsVisibleAfter", this.bundle.getBoolean("mIsVisibleAfter"));
                }

                bundle5.putBoolean("moling_click", rl_account_remove.getVisibility() == View.VISIBLE ? true : this.bundle.getBoolean("moling_click"));

                intent6.putExtras(bundle5);
                intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent6);
                break;
            // Same reprint rule as print_Btn: refused on an empty row list, otherwise sent under
            // code 210.
            case R.id.printBtn:
                if (null != adapter && null != adapter.getmDataSource() && adapter.getmDataSource().size() == 0) {
                    Utils.showToast(this, "抱歉，您当前未选择菜品，不能进行此操作");
                    return;
                }
                if (waiterDetail != null) {
                    mOrderBiz.addRequestCode(210);
                    showMyProgressDialog(false);
                    mOrderBiz.printOrderAgain(order_id);
                }
                break;
            case R.id.print_buttom:
                if (null != adapter && null != adapter.getmDataSource() && adapter.getmDataSource().size() == 0) {
                    Utils.showToast(this, "抱歉，您当前未选择菜品，不能进行此操作");
                    return;
                }
                if (waiterDetail != null) {
                    mOrderBiz.addRequestCode(210);
                    showMyProgressDialog(false);
                    mOrderBiz.printOrderAgain(order_id);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Collapses to the small entry bar and hides the full bottom bar.
     */
    private void setBottomHide() {
        quick_entry_buttom.setVisibility(View.VISIBLE);
        quick_entry.setVisibility(View.GONE);
        findViewById(R.id.include_bottom).setVisibility(View.GONE);
    }

    /**
     * Shows the full bottom bar, then posts the scroll so it runs after the visibility change.
     * Offset is content height minus viewport height, floored at 0: content 1800 and viewport 1200
     * scroll to 600, while content 900 stays at 0.
     */
    private void setBottomShow() {

        MyHandler mHandler = new MyHandler(this);
        quick_entry_buttom.setVisibility(View.GONE);
        quick_entry.setVisibility(View.VISIBLE);
        findViewById(R.id.include_bottom).setVisibility(View.VISIBLE);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mScrollViewHeader.getRefreshableView() != null && inner != null) {
                    int offset = inner.getMeasuredHeight() - mScrollViewHeader.getRefreshableView().getHeight();
                    if (offset < 0) {
                        offset = 0;
                    }
                    mScrollViewHeader.getRefreshableView().smoothScrollTo(0, offset);
                }
            }
        });
    }

    @Override
    public void onResponse(Object response, int requestCode) {
        if (response instanceof MetaResponnse) {
            MetaResponnse result = (MetaResponnse) response;
            // The total badge is calls plus unread orders, so 2 calls and 3 unread show "5"; each
            // badge turns invisible when its count is zero.
            pop_quick_total.setText("" + (result.getCallingNum() + result.getUnReadNum()));
            pop_quick_order.setText("" + result.getUnReadNum());
            pop_quick_call.setText("" + result.getCallingNum());

            if (result.getCallingNum() == 0) {
                pop_quick_call.setVisibility(View.INVISIBLE);
            } else {
                pop_quick_call.setVisibility(View.VISIBLE);
            }

            if (result.getUnReadNum() == 0) {
                pop_quick_order.setVisibility(View.INVISIBLE);
            } else {
                pop_quick_order.setVisibility(View.VISIBLE);
            }

            if (result.getCallingNum() + result.getUnReadNum() == 0) {
                pop_quick_total.setVisibility(View.INVISIBLE);
            } else {
                pop_quick_total.setVisibility(View.VISIBLE);
            }
        }
        switch (requestCode) {
            // Stores and draws the fetched order, ends any pull-refresh and clears the first-load
            // flag, so later detail failures only show a toast.
            case 111:
                dismissMyProgressDialog();
                mScrollViewHeader.onRefreshComplete();
                show_quick.setVisibility(View.VISIBLE);
                if (response instanceof OrderWaiterDetail) {
                    waiterDetail = (OrderWaiterDetail) response;
                    refurbish(waiterDetail);
                    if (is_Check_netWork) {
                        is_Check_netWork = false;
                    }
                }
                break;

            // After a final checkout: a true result broadcasts state 4, marks the local order
            // settled and redraws. Any Boolean then re-runs the printer check, which redraws the
            // cached order rather than fetching it.
            case 112:
                dismissMyProgressDialog();
                if (response instanceof Boolean) {
                    if ((boolean) response) {
                        sendCycleBroadcast(4);
                        waiterDetail.setState(4);
                        refurbish(waiterDetail);
                    }
                    mOrderBiz.addRequestCode(9527);
                    mOrderBiz.checkFullPrinter(order_id);
                    showMyProgressDialog(false);
                }
                break;
            // Submitted checkout: any Boolean only re-runs the printer check, which redraws the
            // cached order.
            case 113:
                dismissMyProgressDialog();
                if (response instanceof Boolean) {
                    mOrderBiz.addRequestCode(9527);
                    mOrderBiz.checkFullPrinter(order_id);
                    showMyProgressDialog(false);
                }
                break;
            case 210://打印
                dismissMyProgressDialog();
                if (response instanceof Boolean) {
                    if ((boolean) response) {
                        Utils.showToast(this, "打印成功");
                    }
                }
                break;
            // Cancel succeeded: the order is marked invalid locally and broadcast, then the
            // activity either just finishes (opened with back_detail "home_page") or returns to
            // TablesActivity.
            case 211:
                dismissMyProgressDialog();
                if (response instanceof Boolean) {
                    if ((boolean) response) {
                        waiterDetail.setState(5);
                        sendCycleBroadcast(5);
                        if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
                            finish();
                            return;
                        }
                        Intent intent = new Intent(this, TablesActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            // On true, marks the order settled, redraws and broadcasts; in every case it then
            // reloads the order from the server.
            case 213:
                dismissMyProgressDialog();
                if (response instanceof Boolean) {
                    if ((boolean) response) {
                        bottom3Btn.setEnabled(true);
                        waiterDetail.setState(4);
                        refurbish(waiterDetail);
                        sendCycleBroadcast(4);
                    }
                }
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getWaiterDetail(order_id);
                showMyProgressDialog(false);
                break;
            // The table's stored cart counts and remark are dropped before the result is checked.
            // A Boolean of either value marks the order invalid, broadcasts and redraws, then the
            // order is fetched again.
            case 214:
                dismissMyProgressDialog();
                FoodSelectCommon.getInstance(OrderWaiterDetailActivity.this).clearBuyNum(waiterDetail.getTable_id());
                FoodRemarkCommon.remove(waiterDetail.getTable_id());
                if (response instanceof Boolean) {
                    clear_Btn.setEnabled(true);
                    waiterDetail.setState(5);
                    sendCycleBroadcast(5);
                    refurbish(waiterDetail);
                }
                mOrderBiz.addRequestCode(111);
                showMyProgressDialog(false);
                mOrderBiz.getWaiterDetail(order_id);

                break;
            // Clear-table result: table cart and remark are dropped first. On true the table type
            // becomes 4, and users passing "20" go back to TablesActivity while others just
            // finish.
            case 215:
                FoodSelectCommon.getInstance(OrderWaiterDetailActivity.this).clearBuyNum(waiterDetail.getTable_id());
                FoodRemarkCommon.remove(waiterDetail.getTable_id());
                dismissMyProgressDialog();
                if (response instanceof Boolean) {
                    clear_Btn.setEnabled(true);
                }
                if (response instanceof Boolean && (Boolean) response) {
                    waiterDetail.setTable_type(4);
                    if (FuntionUtils.isJurisdiction("20")) {
                        Intent intent = new Intent(this, TablesActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    finish();
                }
                break;
            // Records the printer flag. With an order held and no pull-refresh running, it redraws
            // and stops; otherwise, including every pull-refresh, it fetches the order under code
            // 111, whose response hides the progress dialog.
            case 9527:
                if (response instanceof Boolean) {
                    if ((boolean) response) {
                        ishasfullprinter = true;
                    } else {
                        ishasfullprinter = false;

                    }
                }

                if (waiterDetail != null && (mScrollViewHeader.getState() == PullToRefreshBase.State.REFRESHING) == false) {
                    dismissMyProgressDialog();
                    refurbish(waiterDetail);
                    return;
                }
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getWaiterDetail(order_id);


                break;
            // Cash box opened: the button is re-enabled, the quick catalog collapsed, and the
            // order reloaded.
            case REQUEST_CODE_OPEN_CASH_BOX:
                open_cash_box.setEnabled(true);
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
                ToastUtils.showLongTost(this, "钱箱已开启");
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getWaiterDetail(order_id);
                showMyProgressDialog(false);
                break;
            // Casts the response to TwoDimensionCode and loads its qrcode URL into the dialog
            // image with ImageLoader.
            case 323://二维码

                dismissMyProgressDialog();
                TwoDimensionCode dimensionCode = (TwoDimensionCode) response;
                ImageLoader.getInstance().displayImage(dimensionCode.qrcode, two_dimension_img);

                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String strMsg, int rspCode, int requestCode) {
        dismissMyProgressDialog();
        switch (requestCode) {
            // A failed detail load shows the failure page only on the first attempt after
            // initialize or onRefresh, then clears that flag.
            case 111:
                if (is_Check_netWork) {
                    is_Check_netWork = false;
                    net_fail.setVisibility(View.VISIBLE);
                }
                mScrollViewHeader.onRefreshComplete();
                break;
            // A failed cancel reloads the order so the screen shows the server's state.
            case 211:
                dismissMyProgressDialog();
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getWaiterDetail(order_id);
                showMyProgressDialog(false);
                break;
            // Codes 112 through 323 have no break between them, so each one falls through to the
            // single break, hiding the progress dialog along the way.
            case 112:
                dismissMyProgressDialog();
            case 113:
                dismissMyProgressDialog();

            case 213:
                dismissMyProgressDialog();

            case 214:
                dismissMyProgressDialog();

            case 215:
                dismissMyProgressDialog();

            case 323:
                dismissMyProgressDialog();

                break;
            // A failed printer check shows the failure page while the first-load flag is set, but
            // unlike code 111 it does not clear the flag.
            case 9527:
                dismissMyProgressDialog();
                mScrollViewHeader.onRefreshComplete();

                if (is_Check_netWork) {
                    net_fail.setVisibility(View.VISIBLE);
                }

                Log.e("printeall", "printeallprinteallprinteallprinteall");
                break;
            case REQUEST_CODE_OPEN_CASH_BOX:
                dismissMyProgressDialog();
                open_cash_box.setEnabled(true);
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
                break;
            default:
                dismissMyProgressDialog();
                break;
        }
        ToastUtils.showLongTost(this, strMsg);
    }

    /**
     * Callers check that an order is loaded before calling. On confirm the request is refused when
     * the row list is empty; otherwise the table's remark is dropped and clearShopTable is sent
     * under code 215.
     */
    protected void clearDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessageTxText(waiterDetail.getTable_name() + "是否确认清台?");
        dialog.setCancleBtnText("取消");
        dialog.setConfirmBtnText("确认");
        dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != adapter && null != adapter.getmDataSource() && adapter.getmDataSource().size() == 0) {
                    Utils.showToast(OrderWaiterDetailActivity.this, "抱歉，您当前未选择菜品，不能进行此操作");
                    return;
                }

                FoodRemarkCommon.remove(waiterDetail.getTable_id());
                mOrderBiz.addRequestCode(215);
                mOrderBiz.clearShopTable(waiterDetail.getOrder_id());
                showMyProgressDialog(false);
            }
        });
        dialog.show();
    }

    /**
     * With "30": if the order has no payment methods, a toast is shown and the payment screen is
     * opened directly (unless already settled), skipping the dialog. On confirm, "30" submits
     * checkout with "1" under code 112 and "27" with "0" under code 113.
     */
    private void showDialog() {
        CustomDialog dialog = new CustomDialog(OrderWaiterDetailActivity.this);

        if (FuntionUtils.isJurisdiction("30")) {
            dialog.setMessageTxText(table_name + "桌是否确认结账?");

            if (Utils.isCollectionEmpty(waiterDetail.getPay_method_info())) {
                Utils.showToast(this, "请选择支付方式");
                if (statusTx.getText().toString().equals("已结账"))
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("order_id", waiterDetail.getOrder_id());
                bundle.putString("pay_type", pay_type.getText().toString());
                bundle.putString("item_amount", waiterDetail.getAmount_payable());
                if (this.bundle.containsKey("isSpread")) {
                    bundle.putBoolean("isSpread", this.bundle.getBoolean("isSpread"));
                }
                bundle.putSerializable("WaiterDetail", waiterDetail);
                startIntent(MultiplePayAccountActivity.class, bundle);

                return;
            }

        } else if (FuntionUtils.isJurisdiction("27")) {
            dialog.setMessageTxText(table_name + "桌是否确认提交结账?");
        }
        dialog.setCancleBtnText("取消");
        dialog.setConfirmBtnText("确认");
        dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

            @Override
            public void onClick(View v) {
                double needs = Double.valueOf(waiterDetail.getAmount_payable());
                if (FuntionUtils.isJurisdiction("30")) {
                    mOrderBiz.addRequestCode(112);
                    showMyProgressDialog(false);
                    mOrderBiz.getSubmitCheckout(order_id, "1");
                } else if (FuntionUtils.isJurisdiction("27")) {
                    mOrderBiz.addRequestCode(113);
                    showMyProgressDialog(false);
                    mOrderBiz.getSubmitCheckout(order_id, "0");
                }
            }
        });
        dialog.show();
    }

    /**
     * Broadcasts the new state on the action "<package>.broadcast" with intent 705 and type 1,
     * plus the order id and state. A lookup failure for the app's own package is ignored, in which
     * case nothing is sent.
     */
    private final void sendCycleBroadcast(int state) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            Intent intent = new Intent();
            intent.setAction(info.packageName + ".broadcast");
            intent.putExtra("intent", 705);
            intent.putExtra("type", 1);
            intent.putExtra("order_id", order_id);
            intent.putExtra("state", state);
            sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    protected void onReceiveBroadcast(int code, Bundle data) {

        if (code == 707) {
            int type = data.getInt("type");
            String order_id_boderCast = data.getString("order_id");
            if (type == 1) {
                return;
            }
            if (type == 3) {
                if (null != order_id_boderCast && null != order_id && order_id.equals(order_id_boderCast)) {
                    mOrderBiz.addRequestCode(111);
                    mOrderBiz.getWaiterDetail(order_id);
                    showMyProgressDialog(false);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mReceiver == 1) {
            finish();
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // && binds tighter than ||, so this reads as (back_detail is "home_page") or
                // (launch bundle has isSpread); either one just finishes, otherwise TablesActivity
                // is opened with CLEAR_TOP.
                if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page") || bundle.containsKey("isSpread")) {
                    finish();

                } else {

                    Intent intent_order = new Intent(this, TablesActivity.class);
                    intent_order.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_order);
                    finish();
                }

                return true;

            default:
                break;
        }
        return false;
    }

    @Override
    public void actionFinish(View v) {
        if (mReceiver == 1) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page") || bundle.containsKey("isSpread")) {
            finish();
        } else {
            Intent intent_order = new Intent(this, TablesActivity.class);
            intent_order.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent_order);
            finish();
        }
        super.actionFinish(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        is_Check_netWork = true;
        mOrderBiz.addRequestCode(9527);
        mOrderBiz.checkFullPrinter(order_id);
        net_fail.setVisibility(View.GONE);
        showMyProgressDialog(false);
    }

}
