/*
 * Shows one table booking order, loaded by the id passed in the extras under "data", with a button
 * to cancel it and a button to confirm it. Every OrderBiz call is preceded by addRequestCode: 111
 * to load, 211 to cancel, 212 to confirm. onResponse and onFailure switch on that code. A cancel
 * or confirm reply is followed by a reload, and a successful one also sets the state locally,
 * redraws and sends a broadcast.
 */
package com.milania.hbd;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.model.OrderTableDetail;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;

/**
 * 文件名称：OrderTableDetailActivity.java
 * <p/>
 * 描述：下单详情
 */
public class OrderTableDetailActivity extends BaseFragmentActivity implements OnHttpListener {


    /**
     * Tapping this icon opens the dialer with the order's phone number.
     */
    private ImageView phoneImg;
    private TextView phoneTX;
    private TextView numberTx;
    private TextView statusTx;
    private TextView createTx;
    private TextView bookRoomTx;
    private TextView bookPeopleNumberTx;
    private TextView bookNameTx;
    private Button bottom1Btn;
    private Button bottom2Btn;
    private OrderBiz mOrderBiz;
    /**
     * Order id taken from the extras; it is used for the load, cancel and confirm requests and for
     * the broadcast.
     */
    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState, String className) {
        setContentView(R.layout.order_table_detail);

    }

    @Override
    protected void findView() {
        // Pads the title bar through ActivityUtils before the other views are bound.
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
        phoneTX = (TextView) findViewById(R.id.table_detail_phone_tx);
        numberTx = (TextView) findViewById(R.id.table_detail_number_tx);
        statusTx = (TextView) findViewById(R.id.table_detail_status_tx);
        createTx = (TextView) findViewById(R.id.table_detail_create_time_tx);
        bookRoomTx = (TextView) findViewById(R.id.table_detail_book_room_tx);
        bookPeopleNumberTx = (TextView) findViewById(R.id.table_detail_book_people_number_tx);
        bookNameTx = (TextView) findViewById(R.id.table_detail_book_name_tx);

        bottom1Btn = (Button) findViewById(R.id.table_detail_bottom_btn1);
        bottom1Btn.setOnClickListener(clickListener);
        bottom2Btn = (Button) findViewById(R.id.table_detail_bottom_btn2);
        bottom2Btn.setOnClickListener(clickListener);
        phoneImg = (ImageView) findViewById(R.id.table_detail_phone_img);
        phoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after the detail has loaded with a phone number. ACTION_DIAL only
                // fills in the dialer; it does not place the call.
                if (tableDetail != null && tableDetail.getPhone() != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tableDetail.getPhone()));
                    startActivity(intent);
                }
            }
        });


    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.table_detail_bottom_btn1:
                    // Cancelling needs the detail loaded and the confirm button enabled, so at
                    // most one of the two requests is pending at a time.
                    if (tableDetail != null && bottom2Btn.isEnabled()) {
                        bottom1Btn.setEnabled(false);
                        // The code is set before the call so that the reply reaches the matching
                        // case in onResponse or onFailure.
                        mOrderBiz.addRequestCode(211);
                        mOrderBiz.cancelOrder(order_id, null);
                    }
                    break;
                case R.id.table_detail_bottom_btn2:
                    if (tableDetail != null && bottom1Btn.isEnabled()) {
                        bottom2Btn.setEnabled(false);
                        mOrderBiz.addRequestCode(212);
                        mOrderBiz.confirmStateOrder(order_id, null);
                    }
                    break;

            }
        }
    };

    /**
     * Null until the first 111 reply arrives; the button handlers check it before sending
     * anything.
     */
    private OrderTableDetail tableDetail;

    @Override
    protected void initialize() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        // Replies to every request made here come back through this activity's onResponse and
        // onFailure.
        mOrderBiz = new OrderBiz(this);
        mOrderBiz.setHttpListener(this);
        order_id = bundle.getString("data");
        mOrderBiz.addRequestCode(111);
        mOrderBiz.getTableDetail(order_id);
    }

    /**
     * Redraws everything from one detail object. States 1 and 2 show a red label with both
     * buttons, and state 3 shows only the first button. States 4 and 5 show their labels with no
     * buttons, and any other state shows an empty label.
     */
    void refurbish(OrderTableDetail orderSelfhelp) {
        numberTx.setText(orderSelfhelp.getOrder_id());
        createTx.setText(orderSelfhelp.getCreate_time());
        phoneTX.setText(orderSelfhelp.getPhone());
        // The colour is reset first because this method runs again after each reply.
        statusTx.setTextColor(getResources().getColor(R.color.txt_generate_order_color));
        switch (orderSelfhelp.getState()) {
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
                break;
            case 5:
                statusTx.setText("无效订单");
                break;
            default:
                statusTx.setText("");
                break;
        }
        // A book_room of "0" or "1" gets a fixed label, and any other value is left blank.
        if (orderSelfhelp.getBook_room().equals("0")) {
            bookRoomTx.setText("大厅");
        } else if (orderSelfhelp.getBook_room().equals("1")) {
            bookRoomTx.setText("包间");
        } else {
            bookRoomTx.setText("");
        }
        // Both buttons are hidden first so that a redraw for a later state does not keep earlier
        // buttons.
        bottom1Btn.setVisibility(View.GONE);
        bottom2Btn.setVisibility(View.GONE);
        switch (orderSelfhelp.getState()) {
            case 1:
            case 2:
                bottom1Btn.setVisibility(View.VISIBLE);
                bottom2Btn.setVisibility(View.VISIBLE);
                break;
            case 3:
                bottom1Btn.setVisibility(View.VISIBLE);
                break;
        }
        bookPeopleNumberTx.setText(orderSelfhelp.getBook_people_number());
        bookNameTx.setText(orderSelfhelp.getBook_name());
    }

    @Override
    public void onResponse(Object object, int requestCode) {
        // Code 111 stores and shows the detail, but only when the reply is an OrderTableDetail.
        switch (requestCode) {
            case 111:
                if (object instanceof OrderTableDetail) {
                    tableDetail = (OrderTableDetail) object;
                    refurbish(tableDetail);
                }
                break;
            case 212:
                // The button is enabled again whatever the reply. A true Boolean sets state 3
                // locally, redraws and broadcasts; the detail is then reloaded.
                bottom2Btn.setEnabled(true);
                if (object instanceof Boolean) {
                    boolean success = (Boolean) object;
                    if (success) {
                        tableDetail.setState(3);
                        refurbish(tableDetail);
                        sendCycleBroadcast(3);
                    }
                }
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getTableDetail(order_id);
                break;
            case 211:
                // Same pattern as the confirm reply, but success sets state 5.
                bottom1Btn.setEnabled(true);
                if (object instanceof Boolean) {
                    boolean success = (Boolean) object;
                    if (success) {
                        tableDetail.setState(5);
                        refurbish(tableDetail);
                        sendCycleBroadcast(5);

                    }
                }
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getTableDetail(order_id);
                break;
        }
    }

    @Override
    public void onFailure(String msg, int statusCode, int requestCode) {
        // Re-enables the button whose request failed; the toast is shown for every code, including
        // a failed load.
        switch (requestCode) {
            case 212:
                bottom2Btn.setEnabled(true);
                break;
            case 211:
                bottom1Btn.setEnabled(true);
                break;
        }
        Utils.showToast(this, msg);
    }

    /**
     * 广播：自提刷新
     *
     * @param state
     */
    private final void sendCycleBroadcast(int state) {
        // The broadcast action is the package name plus ".broadcast". The extras carry two fixed
        // values, the order id and the new state. If the package lookup throws
        // NameNotFoundException, nothing is sent.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            Intent intent = new Intent();
            intent.setAction(info.packageName + ".broadcast");
            intent.putExtra("intent", 705);//固定值
            intent.putExtra("type", 3); //固定值
            intent.putExtra("order_id", order_id);//订单号
            intent.putExtra("state", state);//更新状态
            sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
