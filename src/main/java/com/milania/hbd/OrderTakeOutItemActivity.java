/*
 * Shows one take-out order's details and lets the user move the order to another state. The order
 * id arrives as the "data" extra, and initialize asks OrderBiz for the order's detail. The reply
 * comes back through onResponse, which fills the text views and the goods list and keeps the
 * response for later clicks. Button clicks send state changes through the same OrderBiz, and a
 * true result shows a toast, broadcasts 704 and closes the screen. Failures come back through
 * onFailure, which always re-enables the orders button, and code 501 sends the user to the login
 * screen.
 */
package com.milania.hbd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.adapter.GoodsItemAdapter;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.common.SyncCommon;
import com.milania.hbd.model.OrderDetailContent;
import com.milania.hbd.model.OrderDetailInfo;
import com.milania.hbd.model.OrderDetailResponse;
import com.milania.hbd.widget.ListViewEx;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.TimeUtil;
import com.landatia.library.utils.Utils;

import java.util.List;

public class OrderTakeOutItemActivity extends BaseActivity implements
        OnHttpListener, View.OnClickListener
{
    private Button mOrdersBtn;
    private Button mCancelOrdersBtn;
    private ListViewEx mListView;
    private GoodsItemAdapter mAdapter;
    private RelativeLayout mBtnLinearLayout;
    private RelativeLayout mCancelLayout;
    private RelativeLayout mReadedRelativeLayout;
    /**
     * Stays null until the first detail reply arrives; a btnOrders click returns early while it is
     * null.
     */
    private OrderDetailResponse mDetailResponse;
    private OrderBiz mOrderBiz;
    private String mOrderId;

    private TextView mName;
    private TextView mCreateTime;
    private TextView mAddress;
    private TextView mPhoneNumber;
    private TextView mSendTime;
    private TextView mOther;
    private TextView mPriceCount;
    private TextView mFareTv;
    /**
     * Set from the order detail; the dial button does nothing while it is null or empty.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState, String title)
    {
        setContentView(R.layout.order_detali_takeout);
    }

    @Override
    protected void findView()
    {
        mOrdersBtn = (Button) findViewById(R.id.btnOrders);
        mCancelOrdersBtn = (Button) findViewById(R.id.btnCancelOrders);
        mOrdersBtn.setOnClickListener(this);
        mCancelOrdersBtn.setOnClickListener(this);
        findViewById(R.id.btn_tel_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.btn_back)).setOnClickListener(this);

        mName = ((TextView) findViewById(R.id.text_name));
        mCreateTime = ((TextView) findViewById(R.id.order_item_time));
        mAddress = ((TextView) findViewById(R.id.address_content));
        mPhoneNumber = ((TextView) findViewById(R.id.phonenumber_content));
        mSendTime = ((TextView) findViewById(R.id.date_content));
        mOther = ((TextView) findViewById(R.id.other_content));
        mPriceCount = (TextView) findViewById(R.id.money_content);
        mFareTv = (TextView) findViewById(R.id.fare_content_tv);
        mBtnLinearLayout = ((RelativeLayout) findViewById(R.id.buttom_rllayout));
        mCancelLayout = ((RelativeLayout) findViewById(R.id.btn_cancel));
        mReadedRelativeLayout = ((RelativeLayout) findViewById(R.id.btn_readed_relative));
        findViewById(R.id.btnCancel).setOnClickListener(this);
        mListView = ((ListViewEx) findViewById(R.id.order_item_list));
        mAdapter = new GoodsItemAdapter(this);
        // The adapter starts empty and gets its rows only when onResponse calls update with the
        // order's content list.
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initialize()
    {
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no order id, so the screen closes before any request is made.
        if (bundle == null)
        {
            finish();
            return;
        }
        mOrderBiz = new OrderBiz(this);
        // The listener is set before the detail request so that request's replies reach this
        // activity's onResponse and onFailure.
        mOrderBiz.setHttpListener(this);
        mOrderId = bundle.getString("data");
        mOrderBiz.getOrderDetail(mOrderId);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // Both cancel buttons send the same state 5 for the current order id.
        case R.id.btnCancelOrders:
            mOrderBiz.changeState(mOrderId, 5);
            break;
        case R.id.btnCancel:
            mOrderBiz.changeState(mOrderId, 5);
            break;
        case R.id.btnOrders:
            // The button is disabled before the null check, so a click before the detail loads
            // leaves it disabled until the next onResponse or onFailure re-enables it.
            mOrdersBtn.setEnabled(false);
            if (mDetailResponse == null)
            {
                return;
            }
            mOrderBiz.changeState(mOrderId, 3);
            break;
        case R.id.btn_tel_back:
            if (!Utils.isStringEmpty(phone))
            {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + phone)));
            }

            break;
        case R.id.btn_back:
            startIntent(MainActivity.class);
            break;
        default:
            break;
        }
    }

    @Override
    public void onResponse(Object result, int method)
    {
        // Re-enabled on every reply, whether it carries the order detail or a state-change result.
        mOrdersBtn.setEnabled(true);
        if (result instanceof OrderDetailResponse)
        {
            mDetailResponse = (OrderDetailResponse) result;
            List<OrderDetailContent> list = mDetailResponse.getContent();
            setInfoForText(mDetailResponse.getOrder());
            mAdapter.update(list);
        } else if (result instanceof Boolean)
        {
            boolean flag = (Boolean) result;
            // A false result leaves the screen open and shows no message.
            if (flag)
            {
                Utils.showToast(this, R.string.success_orders);
                sendBroadcast(704);
                finish();
            }
        }
    }

    private void setInfoForText(OrderDetailInfo orderInfo)
    {
        phone = orderInfo.getPhone();
        mName.setText(phone);
        mCreateTime.setText(TimeUtil.convertTime(orderInfo.getCreate_time()));
        mAddress.setText(orderInfo.getAddress());
        mPhoneNumber.setText(orderInfo.getPhone());
        mSendTime.setText(orderInfo.getArrive_time());
        String mess = orderInfo.getMessage();
        // The remark view is made visible only for a non-null, non-empty message; otherwise it
        // keeps the visibility the layout gives it.
        if (mess != null && !orderInfo.getMessage().equalsIgnoreCase(""))
        {
            mOther.setText(orderInfo.getMessage());
            mOther.setVisibility(View.VISIBLE);
        }
        // The item amount and the carriage are integers turned into price strings by
        // Utils.intDataForPrice, then prefixed with the yuan sign.
        String sellingPrice = Utils.intDataForPrice(orderInfo
                .getItem_amount());
        mPriceCount.setText("￥" + sellingPrice);

        String fare = Utils.intDataForPrice(orderInfo.getCarriage());
        mFareTv.setText("￥" + fare);
        
        // states 2 and 3 show the action buttons; 3 adds cancel, 2 adds the read marker
        mBtnLinearLayout
                .setVisibility((orderInfo.getState() == 2)
                        || (orderInfo.getState() == 3) ? View.VISIBLE
                        : View.GONE);

        // For example, state 3 shows the bottom bar and the cancel layout and hides the read
        // layout, state 2 shows the bar and the read layout, and a state such as 5 hides all
        // three.
        mCancelLayout
                .setVisibility((orderInfo.getState() == 3) ? View.VISIBLE
                        : View.GONE);

        mReadedRelativeLayout
                .setVisibility((orderInfo.getState() == 2) ? View.VISIBLE
                        : View.GONE);
    }

    @Override
    public void onFailure(String message, int code, int method)
    {
        mOrdersBtn.setEnabled(true);
        // Code 501 shows the login hint, calls requestExit, clears all sync data through
        // SyncCommon and then opens LoginActivity.
        if (code == 501)
        {
            Utils.showToast(this, R.string.hint_login_invalid);
            requestExit();
            new SyncCommon(this).clearSyncAll();
            startIntent(LoginActivity.class);
        } else
        {
            // Any other failure code only shows the message passed in and keeps the screen open.
            Utils.showToast(this, message);
        }
    }

}
