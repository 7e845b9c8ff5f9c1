/*
 * Shows one order's details and lets the user dial the order's phone number or cancel the order.
 * initialize reads the order id from the "data" extra, finishing if there are no extras, and
 * requests the detail through OrderBiz. onResponse fills the header through setInfoForText and the
 * item list through OrderSelfhelpAdapter. The cancel button sends state 5 through
 * OrderBiz.changeState, and a true Boolean reply shows a toast, broadcasts 704 and closes the
 * screen.
 */
package com.milania.hbd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.adapter.OrderSelfhelpAdapter;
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

/**
 * 订单详情
 * 
 */
public class OrderSelfhelpItemActivity extends BaseActivity implements
		OnHttpListener, View.OnClickListener {

	private OrderSelfhelpAdapter mAdapter;

	private ListViewEx mListView;

	private TextView mCreateTime;

	private TextView mGoodsCountPrice;

	private TextView mTableNumber;

	private TextView mOtherContent;

	private OrderBiz mOrderBiz;

	/**
	 * Set from the order detail; until the detail arrives it is null, so the call button does
	 * nothing.
	 */
	private String phone;

	private String mOrderId;

	private RelativeLayout mCancelRelativeLayout;
	

	@Override
	protected void onCreate(Bundle savedInstanceState, String from) {
		setContentView(R.layout.order_detail_selfhelp);
	}

	@Override
	protected void findView() {
		mListView = (ListViewEx) findViewById(R.id.order_item_list);
		mAdapter = new OrderSelfhelpAdapter(this);
		mListView.setAdapter(mAdapter);
		TextView backBtn = (TextView) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		findViewById(R.id.btn_tel_back).setOnClickListener(this);
		mCancelRelativeLayout = (RelativeLayout) findViewById(R.id.buttom_rllayout);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		mTableNumber = (TextView) findViewById(R.id.text_name);
		mCreateTime = (TextView) findViewById(R.id.order_item_time);
		mOtherContent = (TextView) findViewById(R.id.other_content);
		mGoodsCountPrice = (TextView) findViewById(R.id.goodscount_price);
	}

	@Override
	protected void initialize() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
			return;
		}
		mOrderBiz = new OrderBiz(this);
		mOrderBiz.setHttpListener(this);
		mOrderId = bundle.getString("data");
		mOrderBiz.getOrderDetail(mOrderId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 拨打电话
		case R.id.btn_tel_back: {
			if (!Utils.isStringEmpty(phone)) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phone));
				startActivity(intent);
			}
		}
			break;
		// 取消订单
		case R.id.btnCancel: {
			mOrderBiz.changeState(mOrderId, 5);
		}
			break;
		// 返回按钮
		case R.id.btn_back:
			// Opens MainActivity without finishing this screen.
			startIntent(MainActivity.class);
			break;
		}
	}

	@Override
	public void onResponse(Object response, int requestCode) {
		if (response instanceof OrderDetailResponse) {
			OrderDetailResponse respose = (OrderDetailResponse) response;
			List<OrderDetailContent> orderList = respose.getContent();
			setInfoForText(respose.getOrder());
			mAdapter.update(orderList);
			// 取消订单
		} else if (response instanceof Boolean) {
			if ((Boolean) response) {
				Utils.showToast(this, R.string.success_orders);
				sendBroadcast(704);
				finish();
			}
		}
	}

	/**
	 * 填充数据
	 */
	private void setInfoForText(OrderDetailInfo order) {
		// The table label is home and desk joined with no separator. The remark view becomes
		// visible only for a non-empty message; otherwise it keeps the layout's visibility.
		mTableNumber.setText(order.getHome() + order.getDesk());
		mCreateTime.setText(TimeUtil.convertTime(order.getCreate_time()));
		if (order.getMessage() != null
				&& !order.getMessage().equalsIgnoreCase("")) {
			mOtherContent.setText(order.getMessage());
			mOtherContent.setVisibility(View.VISIBLE);
		}
		String goodsCount = Utils.intDataForPrice(order.getItem_amount());
		mGoodsCountPrice.setText("￥" + goodsCount);
		phone = order.getPhone();
		// The cancel bar shows only for orders whose state is 3.
		mCancelRelativeLayout.setVisibility(order.getState() == 3 ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void onFailure(String error, int errorCode, int requestCode) {
	    // Error code 501 marks an invalid login: sync data is cleared, the app exits and the login
	    // screen opens. Any other error is shown as a toast.
	    if (errorCode == 501) {
    		// 重新登录
    		Utils.showToast(this, R.string.hint_login_invalid);
    		new SyncCommon(this).clearSyncAll();
    		requestExit();
    		startIntent(LoginActivity.class);
    	} else {
    		Utils.showToast(this, error);
    	}
	}
}
