/*
 * Shows one in-store order and lets staff act on it: confirm, cancel, complete, clear the table or
 * confirm pickup, reprint, send pickup notices, add items and switch tables. initialize reads the
 * order id and requests the detail with code 111. Every OrderBiz call is tagged with a request
 * code first, and onResponse and onFailure branch on that code. refurbish rebuilds the whole
 * screen from an OrderToShopDetail: text fields, which buttons show for the state and flags, and a
 * flat row list of main items plus add-on batches. Adapter rows post handler messages that fill
 * the confirm selection and start single-item pickup notices.
 */
package com.milania.hbd;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.adapter.OrderDetailWaiterAdapter;
import com.milania.hbd.adapter.ToShopOrderDetailAdapter1;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.listener.SlowOnClickListener;
import com.milania.hbd.model.OrderToShopDetail;
import com.milania.hbd.model.TableResponse;
import com.milania.hbd.model.ToShopAddFoodResponse;
import com.milania.hbd.model.ToShopOrderFood;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.widget.CustomDialog;
import com.milania.hbd.widget.ListViewEx;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 到店订单详情
 * @类描述：订单详情
 */
public class CheckedOrderToShopDetailActivity extends BaseFragmentActivity implements OnHttpListener{

    /**
     * Shared by most requests. addRequestCode must come right before each call so that the reply
     * reaching onResponse or onFailure carries that code.
     */
    private OrderBiz mOrderBiz;
    private OrderDetailWaiterAdapter waiterAdapter;
    private TextView payStatustx;// 支付状态
    private TextView phoneTx;// 电话
    private ImageView phoneImg;// 电话
    private TextView numberTx;// 订单号
    private TextView statusTx;// 状态
    private TextView createTx;// 创建时间
    private TextView payTypeTx;// 支付方式
    private TextView remarkTx;// 备注
    private TextView amountPayableTx;// 应付金额
    private ListViewEx coolLv;//订单列表
    private ListViewEx waiterLv;//服务员列表
    private ToShopOrderDetailAdapter1 mAdapter;
    private TextView tableTx;//桌名
    private RelativeLayout tableLy;
    private Button bottom00Btn;// 底部按钮00 通知取餐
    private Button bottom0Btn;// 底部按钮0
    private Button bottom1Btn;// 底部按钮1 取消订单
    private Button bottom2Btn;// 底部按钮2 确认/确认加单
    private Button bottom3Btn;// 底部按钮3
    private Button bottom4Btn;// 底部按钮4
    private Button swivelTableBtn;// 换台
    private Button addOrderBtn;// 加单按钮
    private LinearLayout callLy;//取餐
    private TextView callTx;
    /**
     * Set by handler message 312 and read when the 311 reply arrives. A second single-item notice
     * sent before that reply overwrites it.
     */
    private ToShopOrderFood qucanToShopOrderFood;// 正在通知取餐的菜品

    /**
     * Null until the first detail load, which is why every click handler checks it before acting.
     * It is replaced by each 111 reply and by a 1111 reply that shows a pending add-on.
     */
    private OrderToShopDetail toshopDetail;
    private String order_id;
    /**
     * Rows handed to the adapter, in this order: main items, a footer carrying the order message,
     * then for each add-on batch a header row, its items and a footer row.
     */
    private List<ToShopOrderFood> mDataSource = new ArrayList<ToShopOrderFood>();
    /**
     * Rebuilt from listconfirm just before each confirm request.
     */
    private String order_content_ids = "";
    /**
     * refurbish resets it to "" and sets it to "1" only in state 3 when both confirm_add_order and
     * confirm_order are "1". It is passed unchanged to cancelOrder.
     */
    private String confirm_add_order = "";
    /**
     * Rows the user has ticked through handler message 311. refurbish replaces it with an empty
     * list, so a selection is dropped by every reload.
     */
    private List<ToShopOrderFood> listconfirm = new ArrayList<ToShopOrderFood>();
    /**
     * Handed to the list adapter in findView. Rows post messages 311, 312 and 313 with their
     * ToShopOrderFood as obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 312:// 单个菜品通知取餐
                    qucanToShopOrderFood = (ToShopOrderFood) msg.obj;
                    // The single-item notice is tagged 311, not 312, so its reply reaches the
                    // single-item branch of onResponse and not the whole-order branch.
                    mOrderBiz.addRequestCode(311);
                    mOrderBiz.orderReceiveRemind(order_id, qucanToShopOrderFood.getId());
                    break;
                case 311: //确认
                    ToShopOrderFood toShopOrderFood = (ToShopOrderFood) msg.obj;
                    // Selects the row by setting action to -1, state to false and actioncancel to
                    // true. Message 313 restores these three flags to 1, true and false and
                    // removes the row from listconfirm.
                    toShopOrderFood.setAction(-1);
                    toShopOrderFood.setState(false);
                    toShopOrderFood.setActioncancel(true);
                    listconfirm.add(toShopOrderFood);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 313://取消
                    ToShopOrderFood toShopOrderFood1 = (ToShopOrderFood) msg.obj;
                    listconfirm.remove(toShopOrderFood1);
                    toShopOrderFood1.setAction(1);
                    toShopOrderFood1.setState(true);
                    toShopOrderFood1.setActioncancel(false);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState, String title) {
        // Only inflates the layout; the views are bound in findView.
        setContentView(R.layout.order_toshop_detail);

    }

    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(CheckedOrderToShopDetailActivity.this, findViewById(R.id.title_rllayout));
        swivelTableBtn=(Button)findViewById(R.id.takeout_detail_swiveltable_btn);
        // The switch-table button, the pickup and table rows, and every bottom button start hidden
        // (see also the block below). Only refurbish shows them, once the order state is known.
        swivelTableBtn.setVisibility(View.GONE);
        swivelTableBtn.setOnClickListener(clickListener);
        callLy=(LinearLayout) findViewById(R.id.fristcall_call_ly);
        callTx=(TextView) findViewById(R.id.fristcall_call_tx);
        callLy.setVisibility(View.GONE);
        tableLy = (RelativeLayout) findViewById(R.id.toshop_detail_tablename_ly);
        tableTx = (TextView) findViewById(R.id.toshop_detail_tablename_tx);
        tableLy.setVisibility(View.GONE);
        phoneImg = (ImageView) findViewById(R.id.toshop_detail_phone_img);
        phoneTx = (TextView) findViewById(R.id.toshop_detail_phone_tx);
        numberTx = (TextView) findViewById(R.id.toshop_detail_number_tx);
        statusTx = (TextView) findViewById(R.id.toshop_detail_status_tx);
        createTx = (TextView) findViewById(R.id.toshop_detail_create_time_tx);
        payTypeTx = (TextView) findViewById(R.id.toshop_detail_pay_type_tx);
        payStatustx = (TextView) findViewById(R.id.toshop_detail_pay_status_tx);
        remarkTx = (TextView) findViewById(R.id.toshop_detail_remark_tx);
        amountPayableTx = (TextView) findViewById(R.id.toshop_detail_amount_payable_tx);

        bottom1Btn = (Button) findViewById(R.id.toshop_detail_bottom_btn1);
        bottom1Btn.setOnClickListener(clickListener);

        bottom2Btn = (Button) findViewById(R.id.toshop_detail_bottom_btn2);
        bottom2Btn.setOnClickListener(clickListener);

        bottom3Btn = (Button) findViewById(R.id.toshop_detail_bottom_btn3);
        bottom3Btn.setOnClickListener(clickListener);

        bottom4Btn = (Button) findViewById(R.id.toshop_detail_bottom_btn4);
        bottom4Btn.setOnClickListener(clickListener);

        addOrderBtn = (Button) findViewById(R.id.add_order_btn);
        addOrderBtn.setVisibility(View.GONE);
        addOrderBtn.setOnClickListener(clickListener);

        coolLv = (ListViewEx) findViewById(R.id.toshop_detail_cool_lv);
        // The adapter gets the handler, which is how row taps come back to this activity as
        // messages.
        mAdapter = new ToShopOrderDetailAdapter1(CheckedOrderToShopDetailActivity.this, handler);
        coolLv.setAdapter(mAdapter);

        waiterLv = (ListViewEx) findViewById(R.id.toshop_detail_waiter_lv);
        waiterAdapter = new OrderDetailWaiterAdapter(CheckedOrderToShopDetailActivity.this);
        waiterLv.setAdapter(waiterAdapter);

        phoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                if (toshopDetail != null && toshopDetail.getPhone() != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + toshopDetail.getPhone()));
                    startActivity(intent);
                }
            }
        });

        bottom0Btn = (Button) findViewById(R.id.takeout_detail_bottom_btn0);
        bottom0Btn.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (toshopDetail != null) {
                    // Stays disabled until the 210 reply or failure re-enables it, so one reprint
                    // is in flight at a time.
                    bottom0Btn.setEnabled(false);
                    mOrderBiz.addRequestCode(210);
                    mOrderBiz.printOrderAgain(order_id);
                }

            }
        }, 1000));

        bottom00Btn = (Button) findViewById(R.id.takeout_detail_bottom_btn00);
        bottom00Btn.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ( toshopDetail != null) {
                    // A null item id with code 312 asks for a notice for the whole order. The
                    // reply lands in the 312 branch of onResponse.
                    mOrderBiz.addRequestCode(312);
                    mOrderBiz.orderReceiveRemind(order_id, null);
                }

            }
        }, 1000));

        bottom00Btn.setVisibility(View.GONE);
        bottom0Btn.setVisibility(View.GONE);
        bottom1Btn.setVisibility(View.GONE);
        bottom2Btn.setVisibility(View.GONE);
        bottom3Btn.setVisibility(View.GONE);
        bottom4Btn.setVisibility(View.GONE);
        addOrderBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initialize() {
        Bundle mBundle = this.getIntent().getExtras();
        // Without extras there is no order id, so the screen closes before any request is made.
        if (mBundle == null) {
            finish();
            return;
        }
        mOrderBiz = new OrderBiz(CheckedOrderToShopDetailActivity.this);
        mOrderBiz.setHttpListener(CheckedOrderToShopDetailActivity.this);
        // The order id comes from the "data" extra and is reused by nearly every later request and
        // by the reload broadcast check.
        order_id = mBundle.getString("data");
        mOrderBiz.addRequestCode(111);
        mOrderBiz.getOrderToShopDetail(order_id);

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_order_btn:
                    // A separate OrderBiz tagged 1111 re-fetches the detail first. Its reply still
                    // comes to this activity's onResponse, which either shows a pending add-on or
                    // opens food selection.
                    OrderBiz biz = new OrderBiz(CheckedOrderToShopDetailActivity.this);
                    biz.setHttpListener(CheckedOrderToShopDetailActivity.this);
                    biz.addRequestCode(1111);
                    biz.getOrderToShopDetail(order_id);
                    break;
                case R.id.toshop_detail_bottom_btn1:// 取消订单
                    // Cancel opens its dialog only while the confirm button is enabled. Confirm
                    // runs only while the cancel button is enabled, so neither starts while the
                    // other is disabled awaiting its reply.
                    if (toshopDetail != null && bottom2Btn.isEnabled()) {
                        if (confirm_add_order != null && confirm_add_order.equals("1")) {// 是加单
                        }
                        CustomDialog customDialog = new CustomDialog(CheckedOrderToShopDetailActivity.this);
                        customDialog.setMessageTxText("是否确认取消订单");
                        customDialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Disabled only once the dialog is confirmed. The 211 reply or
                                // failure enables it again.
                                bottom1Btn.setEnabled(false);
                                mOrderBiz.addRequestCode(211);
                                mOrderBiz.cancelOrder(order_id, confirm_add_order);
                            }
                        });
                        customDialog.show();
                    }

                    break;
                case R.id.toshop_detail_bottom_btn2:// 确认
                    if (toshopDetail != null && bottom1Btn.isEnabled()) {
                        bottom2Btn.setEnabled(false);
                        mOrderBiz.addRequestCode(212);
                        order_content_ids = "";
                        // Joins the selected ids with commas. For example, ids 7, 9 and 12 give
                        // "7,9,12", and an empty selection sends "".
                        for (int i = 0; i < listconfirm.size(); i++) {
                            if (i == 0) {
                                order_content_ids = order_content_ids + listconfirm.get(i).getId();
                            } else {
                                order_content_ids = order_content_ids + "," + listconfirm.get(i).getId();
                            }
                        }
                        mOrderBiz.confirmStateOrder(order_id, order_content_ids);
                    }
                    break;
                case R.id.toshop_detail_bottom_btn3:// 完成
                    if (toshopDetail != null) {
                        bottom3Btn.setEnabled(false);
                        mOrderBiz.addRequestCode(213);
                        mOrderBiz.completeOrder(order_id);
                    }
                    break;
                case R.id.toshop_detail_bottom_btn4:// 清台/全部已取
                    if (toshopDetail != null) {
                        bottom4Btn.setEnabled(false);
                        mOrderBiz.addRequestCode(214);
                        // This passes the order id read from the loaded detail rather than the
                        // order_id field.
                        mOrderBiz.clearShopTable(toshopDetail.getOrder_id());
                    }
                    break;
                case R.id.takeout_detail_swiveltable_btn:// 换台
                    if (toshopDetail!=null){
                    Bundle mBundle = new Bundle();
                    // The table name goes under "table_id", the table id under
                    // "before_table_id_order", and "where" is "2".
                    mBundle.putString("table_id", toshopDetail.getTable_name());
                    mBundle.putString("where", "2");
                    mBundle.putString("order_id", order_id);
                    mBundle.putString("before_table_id_order", toshopDetail.getTable_id());
                    startIntent(RotaryTablesActivity.class, mBundle);
                }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called after each detail load and after each successful action with the locally patched
     * model. It first clears the selection, the id string and the add-on flag, because the rows
     * are about to be rebuilt from data.
     */
    void refurbish(OrderToShopDetail data) {
        bottom0Btn.setText("打印(" + data.getPrinter_times() + ")");
        order_content_ids = "";
        confirm_add_order = "";
        listconfirm = new ArrayList<ToShopOrderFood>();

        phoneTx.setText(data.getPhone());
        numberTx.setText(data.getOrder_id());
        createTx.setText(data.getCreate_time());
        amountPayableTx.setText("￥" + data.getAmount_payable());
        remarkTx.setText(data.getMessage());
        // Default status colour; only states 1 and 2 switch it to red.
        statusTx.setTextColor(getResources().getColor(R.color.txt_generate_order_color));
        switch (data.getState()) {
            case 1:
            case 2:
                statusTx.setTextColor(getResources().getColor(R.color.default_red));
                statusTx.setText(R.string.state_no);//新单
                break;
            case 3:
                statusTx.setText("已确认");
                // In state 3, a confirm_add_order of "1" replaces the label with the unconfirmed
                // add-on text.
                if (!TextUtils.isEmpty(data.getConfirm_add_order()) && data.getConfirm_add_order().equals("1")) {
                    statusTx.setText("加单未确认");
                }
                break;
            case 4:
                statusTx.setText("已完成");
                break;
            case 5:
                statusTx.setText("无效订单");
                break;
            default:
                statusTx.setText("");
                break;
        }
        switch (data.getPay_method()) {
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
            default:
                payTypeTx.setText("");
                break;
        }
        switch (data.getPay_state()) {
            case 0:
                payStatustx.setText("未支付");
                break;
            case 1:
                payStatustx.setText("已支付");
                break;
            default:
                payStatustx.setText("未支付");
                break;
        }

        // Everything is hidden again so that a button shown for an earlier state does not stay
        // visible after the state changes.
        bottom00Btn.setVisibility(View.GONE);
        bottom0Btn.setVisibility(View.GONE);
        bottom1Btn.setVisibility(View.GONE);
        bottom2Btn.setVisibility(View.GONE);
        bottom3Btn.setVisibility(View.GONE);
        bottom4Btn.setVisibility(View.GONE);
        addOrderBtn.setVisibility(View.GONE);
        swivelTableBtn.setVisibility(View.GONE);

        // Chooses how rows are marked: -1 leaves them alone; 0 (new order) gives main items action
        // 1; 1 (pending add-on) gives the last batch's items action 1; 2 (awaiting pickup) gives
        // every row but the last action 2.
        int action = -1;
        switch (data.getState()) {
            case 1:
            case 2:
                // A payment_order of "3" hides table switching here and in state 3, and also the
                // table row below.
                if(TextUtils.isEmpty(data.getPayment_order()) || !data.getPayment_order().equals("3")){
                    swivelTableBtn.setVisibility(View.VISIBLE);
                }
                // 新单
                if (TextUtils.isEmpty(data.getConfirm_order())) {
                    // For a new order, cancel and confirm show whenever confirm_order is
                    // non-empty, whatever its value; row marking needs it to be "1".
                    bottom1Btn.setVisibility(View.GONE);
                    bottom2Btn.setVisibility(View.GONE);
                } else {
                    bottom1Btn.setVisibility(View.VISIBLE);
                    bottom2Btn.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(data.getConfirm_order()) && data.getConfirm_order().equals("1")) {
                    action = 0;// 新单可见动画
                }
                break;
            case 3:
                if(TextUtils.isEmpty(data.getPayment_order()) || !data.getPayment_order().equals("3")){
                    swivelTableBtn.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(data.getConfirm_order()) && data.getConfirm_order().equals("1")) {
                    // Add order shows only when confirm_order is "1" and no add-on is pending.
                    addOrderBtn.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getConfirm_add_order()) && data.getConfirm_add_order().equals("1")) {// 加单
                        addOrderBtn.setVisibility(View.GONE);
                    }
                }
                // A pending add-on shows cancel and confirm. The break then skips the complete
                // button, which otherwise shows only when payment_order is "1".
                if (!TextUtils.isEmpty(data.getConfirm_add_order()) && data.getConfirm_add_order().equals("1")) {// 加单
                    bottom1Btn.setVisibility(View.VISIBLE);
                    bottom2Btn.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getConfirm_order()) && data.getConfirm_order().equals("1")) {
                        confirm_add_order = "1";
                        action = 1;// 加单
                    }
                    break;
                }
                if (!TextUtils.isEmpty(data.getPayment_order()) && data.getPayment_order().equals("1")) {
                    bottom3Btn.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                bottom0Btn.setVisibility(View.VISIBLE);
                // Pickup flow, when payment_order is "3" and the order is paid. It shows the call
                // number, and until the order is cleared it offers the all-collected button plus a
                // notify button labelled by whether remind_all is "1". The break skips the table
                // branch, and the final table check also stays off because payment_order is "3".
                if(!TextUtils.isEmpty(data.getPayment_order()) && data.getPayment_order().equals("3")&&data.getPay_state()==1) {
                    callLy.setVisibility(View.VISIBLE);
                    callTx.setText("取餐号码:"+data.getCall_number());
                    bottom4Btn.setText("全部已取");
                    if (data.getClear() != 1) {
                        bottom4Btn.setVisibility(View.VISIBLE);
                        bottom00Btn.setVisibility(View.VISIBLE);
                        statusTx.setText("待取餐");
                        if ( !TextUtils.isEmpty(data.getRemind_all()) && data.getRemind_all().equals("1")) {
                            bottom00Btn.setText("全部通知取餐");
                        } else{
                            bottom00Btn.setText("再次通知取餐");
                        }
                        action = 2;// 全部待取
                    }else{
                        callLy.setVisibility(View.GONE);
                        bottom00Btn.setVisibility(View.GONE);
                    }
                    break;
                }else{
                    callLy.setVisibility(View.GONE);
                }
                // Other finished orders show the table. The same bottom4 button is relabelled as
                // clear table and appears only when the order is unpaid-cleared and paid, and
                // never for the table name "打包".
                tableLy.setVisibility(View.VISIBLE);
                tableTx.setText(""+data.getTable_name());
                // 清台
                if (data.getClear() != 1 && data.getPay_state() == 1) {
                    bottom4Btn.setText("清台");
                    if (data.getTable_name()!=null&&data.getTable_name().equals("打包")) {
                        break;
                    }
                    bottom4Btn.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

        // Runs for every state, including 5 and unknown ones, so the table row shows whenever
        // payment_order is not "3".
        if(TextUtils.isEmpty(data.getPayment_order()) || !data.getPayment_order().equals("3")){
            tableLy.setVisibility(View.VISIBLE);
            tableTx.setText(""+data.getTable_name());
        }
        mAdapter.update(data.getOrder_content());
        mDataSource.clear();
        mDataSource.addAll(data.getOrder_content());
        // Footer row for the main items. Each marking loop below stops at size-1, so the final
        // footer is never marked.
        ToShopOrderFood toShopOrderFood1 = new ToShopOrderFood();
        toShopOrderFood1.setStatus(ToShopOrderFood.PUBLIS_STATUS_FOOTER); // 备注行
        toShopOrderFood1.setMessage(data.getMessage());
        mDataSource.add(toShopOrderFood1);
        if (action == 0) { // 新单
            // Runs before any add-on rows exist, so size-1 covers exactly the main items.
            for (int i = 0; i < mDataSource.size() - 1; i++) {
                mDataSource.get(i).setAction(1);
            }
        }
//		===============================================================加单
        List<ToShopAddFoodResponse> add_order_content = data.getAdd_order_content();
        int size = add_order_content.size();
        for (int i = 0; i < size; i++) {
            ToShopAddFoodResponse toShopAddFoodResponse = add_order_content.get(i);
            ToShopOrderFood toShopOrderFood = new ToShopOrderFood();
            // Each batch becomes a header carrying its index and is_confirm, then its items, then
            // a footer carrying its message.
            toShopOrderFood.setStatus(ToShopOrderFood.PUBLIS_STATUS_HEADER); // 加单类目
            toShopOrderFood.setIndex(toShopAddFoodResponse.getIndex());
            toShopOrderFood.setIs_confirm(toShopAddFoodResponse.isIs_confirm());
            mDataSource.add(toShopOrderFood);
            mDataSource.addAll(toShopAddFoodResponse.getList());
            ToShopOrderFood toShopOrderFood2 = new ToShopOrderFood();
            toShopOrderFood2.setStatus(ToShopOrderFood.PUBLIS_STATUS_FOOTER); // 备注行
            toShopOrderFood2.setMessage(toShopAddFoodResponse.getMessage());
            mDataSource.add(toShopOrderFood2);
        }
//		===============================================================加单

        if (action == 1) {// 改变状态
            if (add_order_content != null && add_order_content.size() > 0) {
                // Start of the last batch's items. For example, 3 main items + footer, a batch of
                // 2 (4 rows) and a last batch of 2 (4 rows) give size 12, so index is 12-2-1 = 9.
                // The loop then marks rows 9 and 10, skipping header 8 and footer 11.
                int index = mDataSource.size() - add_order_content.get(add_order_content.size() - 1).getList().size() - 1;
                for (int i = index; i < mDataSource.size() - 1; i++) {
                    mDataSource.get(i).setAction(1);
                }
            }
        } else if(action==2){//全部待取
            // Marks every row except the last footer, including batch headers and inner footers.
            for (int i = 0; i < mDataSource.size() - 1; i++) {
                mDataSource.get(i).setAction(2);
            }
        }
        mAdapter.update(mDataSource);

        // Without a waiter log the previous list stays on screen.
        if (data.getWaiter_log_list() != null) {
            waiterAdapter.update(data.getWaiter_log_list());
        }
    }

    @Override
    public void onResponse(Object data, int requestCode) {
        switch (requestCode) {
            case 111:// 详情
                // A reply that is not a detail object leaves the screen unchanged.
                if (data instanceof OrderToShopDetail) {
                    toshopDetail = (OrderToShopDetail) data;
                    refurbish(toshopDetail);
                }
                break;
            case 210:// 再次打印
                bottom0Btn.setEnabled(true);
                // Counts the reprint locally instead of reloading, so the label goes from "打印(2)"
                // to "打印(3)".
                if (data instanceof Boolean && (Boolean) data) {
                    toshopDetail.setPrinter_times(toshopDetail.getPrinter_times() + 1);
                    bottom0Btn.setText("打印(" + toshopDetail.getPrinter_times() + ")");
                    Utils.showToast(this, "打印成功");
                }
                break;
            case 211:// 取消订单
                bottom1Btn.setEnabled(true);
                // On success the state is patched to 5, announced and shown at once. The detail is
                // re-fetched whether the result was true or false, so the screen ends up matching
                // the server. 212 to 214 follow the same pattern.
                if (data instanceof Boolean && (Boolean) data) {
                    toshopDetail.setState(5);
                    sendCycleBroadcast(5, null);
                    refurbish(toshopDetail);
                }
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderToShopDetail(order_id);
                break;
            case 1111:// 加单
                if (data instanceof OrderToShopDetail) {
                    OrderToShopDetail mOrderToShopDetail = (OrderToShopDetail) data;
                    // If an add-on is still pending, it is shown for confirmation instead of
                    // opening food selection.
                    if (!TextUtils.isEmpty(mOrderToShopDetail.getConfirm_add_order()) && mOrderToShopDetail.getConfirm_add_order().equals("1")) {
                        toshopDetail = mOrderToShopDetail;
                        refurbish(toshopDetail);
                    } else {
                        TableResponse tablemodel = new TableResponse();
                        // Built from the earlier toshopDetail, which is set because the add button
                        // only appears after a load.
                        tablemodel.setId(toshopDetail.getTable_id());
                        tablemodel.setIsDetail(1);
                        tablemodel.setOrder_id(order_id);
                        tablemodel.setHome(toshopDetail.getTable_name());
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("table",tablemodel);
                        startIntent(SelectFoodActivity.class, mBundle);
                    }
                }
                break;
            case 212:// 确认
                bottom2Btn.setEnabled(true);
                if (data instanceof Boolean && (Boolean) data) {
                    toshopDetail.setState(3);
                    refurbish(toshopDetail);
                    sendCycleBroadcast(3, null);
                }
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderToShopDetail(order_id);
                break;
            case 213:// 完成
                bottom3Btn.setEnabled(true);
                if (data instanceof Boolean && (Boolean) data) {
                    toshopDetail.setState(4);
                    refurbish(toshopDetail);
                    sendCycleBroadcast(4, null);
                }
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderToShopDetail(order_id);
                break;
            case 214:// 清台
                bottom4Btn.setEnabled(true);
                if (data instanceof Boolean && (Boolean) data) {
                    toshopDetail.setClear(1);
                    sendCycleBroadcast(4, 1);
                    refurbish(toshopDetail);
                }
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderToShopDetail(order_id);
                break;
            case 311: // 通知取餐
                if (data instanceof Boolean && (Boolean) data) {
                    Utils.showToast(CheckedOrderToShopDetailActivity.this, "通知成功");
                    // Flags the item saved by handler message 312 and redraws it before the full
                    // reload.
                    qucanToShopOrderFood.setRemind_state("1");
                    mAdapter.notifyDataSetChanged();
                    mOrderBiz.addRequestCode(111);
                    mOrderBiz.getOrderToShopDetail(order_id);
                }
                break;
            case 312://全部通知取餐
                if (data instanceof Boolean && (Boolean) data) {
                    Utils.showToast(CheckedOrderToShopDetailActivity.this, "通知成功");
                    // Clearing remind_all makes refurbish label the notify button "再次通知取餐".
                    toshopDetail.setRemind_all("");
                    refurbish(toshopDetail);
                    mOrderBiz.addRequestCode(111);
                    mOrderBiz.getOrderToShopDetail(order_id);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailure(String message, int errorCode, int requestCode) {
        // Only the action codes 210 to 214 re-enable their button. Every failure, including loads
        // and notices, shows the message as a toast.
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
        }
        Utils.showToast(this, message);
    }

    /**
     * Sends an app-wide broadcast whose action is the package name plus ".broadcast". It carries
     * "intent" 705, "type" 2, the order id, the new state, and "clear" only when it is given
     * (clear table passes 1). Nothing is sent if the package lookup throws.
     */
    private final void sendCycleBroadcast(int state, Integer clear) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            Intent people = new Intent();
            people.setAction(info.packageName + ".broadcast");
            people.putExtra("intent", 705);
            people.putExtra("type", 2);
            people.putExtra("order_id", order_id);
            people.putExtra("state", state);
            if(clear!=null){
                people.putExtra("clear", clear);
            }
            sendBroadcast(people);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    protected void onReceiveBroadcast(int intentCode, Bundle bundle) {
        // Only code 707 with type 3 for this same order reloads the detail. Both ids must be
        // non-null, and the other types are ignored.
        switch (intentCode) {
            case 707:// 更新订单
                int type = bundle.getInt("type");
                String mOrder_id = bundle.getString("order_id");
                switch (type) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:// 刷新当前订单详情
                        if (mOrder_id != null && order_id != null && order_id.equals(mOrder_id)) {
                            mOrderBiz.addRequestCode(111);
                            mOrderBiz.getOrderToShopDetail(order_id);
                        }
                        break;
                    case 4:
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
