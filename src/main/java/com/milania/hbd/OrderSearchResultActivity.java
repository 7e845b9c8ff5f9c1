/*
 * Shows the orders carried by an OrderList response in orders_list, through OrderPayBillAdapter.
 * initialize finishes at once when there are no extras. Otherwise it creates OrderBiz with this
 * activity as listener, tags requests with code 300, shows the progress dialog and attaches the
 * adapter.
 */
package com.milania.hbd;

import android.os.Bundle;
import android.widget.ListView;

import com.milania.hbd.adapter.OrderPayBillAdapter;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.model.Order;
import com.milania.hbd.model.OrderList;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.List;

public class OrderSearchResultActivity extends BaseActivity implements OnHttpListener {
	private ListView orders_list;

	private OrderBiz mOrderBiz;

	private OrderPayBillAdapter orderPayBillAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState, String from) {
		setContentView(R.layout.order_search_result);
	}

	@Override
	protected void findView() {
		ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
		orders_list = (ListView) this.findViewById(R.id.orders_list);
	}

	@Override
	protected void initialize() {
		Bundle infoBundle = getIntent().getExtras();
		if (infoBundle == null) {
			finish();
			return;
		}
		// Created only once, then reused if initialize runs again.
		if (mOrderBiz == null) {
			mOrderBiz = new OrderBiz(this);
			mOrderBiz.setHttpListener(this);
		}
		showMyProgressDialog(false);
		mOrderBiz.addRequestCode(300);
		if (infoBundle.containsKey("order_id")) {
			String orderid = infoBundle.getString("order_id");
		} else if (infoBundle.containsKey("start") && infoBundle.containsKey("end")) {
			String start = infoBundle.getString("start");
			String end = infoBundle.getString("end");
		}
		orderPayBillAdapter = new OrderPayBillAdapter(this);
		orders_list.setAdapter(orderPayBillAdapter);
	}

	@Override
	public void onResponse(Object response, int requestCode) {
		// The progress dialog is dismissed on every response and every failure. An empty or
		// missing order list shows a toast and leaves the adapter's earlier rows in place.
		dismissMyProgressDialog();
		if (response instanceof OrderList) {
			OrderList orderList = (OrderList)response;
			List<Order> orders = orderList.getList();
			if (Utils.isCollectionEmpty(orders)) {
				ToastUtils.showLongTost(this, "暂无搜索结果");
			} else {
				orderPayBillAdapter.update(orders);
			}
		}
	}

	@Override
	public void onFailure(String error, int errorCode, int requestCode) {
		dismissMyProgressDialog();
		ToastUtils.showLongTost(this, error);
	}

}
