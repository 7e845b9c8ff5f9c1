/*
 * Shows pending takeout orders as list rows and opens OrderTakeOutDetailActivity when a row is
 * tapped, passing the order id under the key "data". update replaces the whole list and triggers a
 * redraw. getView then builds or reuses a row, keeps its child views in a ViewHolder stored as the
 * view's tag, and fills them from the Order at that position. Tapping an order whose knownstate is
 * not 2 first marks it as 2, calls BeepCommon's changeTakeoutNumt with 1 and redraws, and only
 * then starts the detail screen.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milania.hbd.OrderTakeOutDetailActivity;
import com.milania.hbd.common.BeepCommon;
import com.milania.hbd.listener.SlowOnClickListener;
import com.milania.hbd.model.Order;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 待接订单
 *
 */
public class OrderTakeOutWaitAdapter extends BaseAbsAdapter<Order> {

	/*** 时间格式化 */
	private SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
	/*** 时间格式化 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public OrderTakeOutWaitAdapter(Context context) {
		super(context);
	}

	@Override
	public void update(List<Order> list) {
		// The list is cleared before copying, so it holds only the new orders; a null list leaves
		// it empty, and the redraw happens either way.
		mDataSource.clear();
		if (list != null) {
			mDataSource.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is passed in; its child lookups run once
		// and are kept in the holder set as the tag, which the else branch reads back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_takeout_wait_item, null);
			holder.phoneTx = (TextView) convertView.findViewById(R.id.takeout_item_phone_tx);
			holder.storeNumTx = (TextView) convertView.findViewById(R.id.takeout_item_storenum_tx);
			holder.storeMessagTx = (TextView) convertView.findViewById(R.id.takeout_item_store_message_tx);
			holder.createTimeTx = (TextView) convertView.findViewById(R.id.takeout_item_create_time_tx);
			holder.stateTx = (TextView) convertView.findViewById(R.id.takeout_item_state_tx);
			holder.amountTx = (TextView) convertView.findViewById(R.id.takeout_item_amount_tx);
			holder.newsImg = (ImageView) convertView.findViewById(R.id.takeout_item_news_Img);
			holder.orderTx = (TextView) convertView.findViewById(R.id.paybill_item_create_order_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order order = mDataSource.get(position);
		// An empty or null phone still writes the bare label, so a reused row never keeps the
		// previous order's number.
		if (TextUtils.isEmpty(order.getPhone())) {
			holder.phoneTx.setText("手机:");
		} else {
			holder.phoneTx.setText("手机:" + order.getPhone());
		}
		holder.storeNumTx.setText("共" + order.getStoreNum() + "份");
		holder.storeMessagTx.setText(order.getStore_message());

		// Only the hours and minutes of create_time are shown, so a value whose time part is
		// 14:30:05 becomes 14:30; text not in the yyyy-MM-dd HH:mm:ss form throws ParseException
		// and leaves just the label.
		try {
			Date date = dateTimeFormat.parse(order.getCreate_time());
			holder.createTimeTx.setText("创建时间:" + hourMinuteFormat.format(date));
		} catch (ParseException e) {
			e.getMessage();
			holder.createTimeTx.setText("创建时间:");
		}
		holder.orderTx.setText("订单编号：" + order.getOrder_id());
		holder.amountTx.setText("￥" + order.getAmount_payable());

		// The default colour is set on every call because rows are reused; states 1 and 2 then
		// switch it to red.
		holder.stateTx.setTextColor(mContext.getResources().getColor(R.color.txt_generate_order_color));
		switch (order.getState()) {
		case 1:
		case 2:
			holder.stateTx.setTextColor(mContext.getResources().getColor(R.color.default_red));
			holder.stateTx.setText(R.string.state_no);
			break;
		case 3: //已确认
			holder.stateTx.setText("已确认");
			break;
		case 4:
			holder.stateTx.setText("已完成");
			break;
		case 5:
			holder.stateTx.setText("无效订单");
			break;
		default:
			holder.stateTx.setText("");
			break;
		}
		holder.stateTx.setText("");
		if (order.getKnownstate() != 2) {
			holder.newsImg.setVisibility(View.VISIBLE);
		} else {
			holder.newsImg.setVisibility(View.GONE);
		}
		holder.newsImg.setVisibility(View.GONE);

		convertView.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The counter changes at most once per order, because knownstate becomes 2 before
				// the redraw; later taps go straight to the detail screen.
				if (order.getKnownstate() != 2) {
					order.setKnownstate(2);
					BeepCommon.getInstance(mContext).changeTakeoutNumt(1);
					notifyDataSetChanged();
				}
				Bundle bundle = new Bundle();
				bundle.putString("data", order.getOrder_id());
				final Intent intent = new Intent(mContext, OrderTakeOutDetailActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		}, 700));

		return convertView;
	}

	private class ViewHolder {
		private TextView phoneTx;
		private TextView storeNumTx;
		private TextView storeMessagTx;
		private TextView createTimeTx;
		private TextView stateTx;
		private TextView amountTx;
		private ImageView newsImg;
		private TextView orderTx;
	}
}
