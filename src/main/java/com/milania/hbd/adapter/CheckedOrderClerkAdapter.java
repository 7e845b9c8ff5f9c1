/*
 * Lists orders for the clerk screen. Each row shows the table name, item count, item list,
 * creation time cut to hours and minutes, amount due, and a state label chosen from the numeric
 * order state. Tapping a row opens CheckedOrderWaiterDetailActivity with the order id, wrapped in
 * SlowOnClickListener with 700 passed to it. update replaces the whole data set and redraws.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hbd.CheckedOrderWaiterDetailActivity;
import com.milania.hbd.listener.SlowOnClickListener;
import com.milania.hbd.model.Order;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CheckedOrderClerkAdapter extends BaseAbsAdapter<Order> {
	/**
	 * The full pattern is used to read create_time, and the short pattern to print it. Both use
	 * the default locale and time zone, so the clock time passes through unchanged.
	 */
	private SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public CheckedOrderClerkAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public void update(List<Order> response) {
		mDataSource.clear();
		if (response != null) {
			mDataSource.addAll(response);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_clerk_item, null);
			holder.bookTx = (TextView) convertView.findViewById(R.id.clerk_item_book_tx);
			holder.storeNumTx = (TextView) convertView.findViewById(R.id.clerk_item_storenum_tx);
			holder.storeMessagTx = (TextView) convertView.findViewById(R.id.clerk_item_store_message_tx);
			holder.createTimeTx = (TextView) convertView.findViewById(R.id.clerk_item_create_time_tx);
			holder.stateTx = (TextView) convertView.findViewById(R.id.clerk_item_state_tx);
			holder.amountTx = (TextView) convertView.findViewById(R.id.clerk_item_amount_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click handler below captures this row's order.
		final Order response = mDataSource.get(position);
		holder.storeNumTx.setText("共" + response.getStore_total() + "份");
		holder.storeMessagTx.setText(response.getStore_list());
		holder.bookTx.setText(response.getTable_name());

		try {
			// create_time must be non-null and match dateTimeFormat. Only ParseException is caught, and then
			// the label shows just its prefix. Example: a time part of 14:05:09 is shown as 14:05.
			Date date = dateTimeFormat.parse(response.getCreate_time());
			holder.createTimeTx.setText("创建时间:" + hourMinuteFormat.format(date));
		} catch (ParseException e) {
			e.getMessage();
			holder.createTimeTx.setText("创建时间:");
		}
		// The amount is joined as-is, with no number formatting.
		holder.amountTx.setText("￥" + response.getAmount_payable());
		// Resets the colour on every bind, because states 1 and 2 turn it red and a recycled view
		// would otherwise stay red.
		holder.stateTx.setTextColor(mContext.getResources().getColor(R.color.txt_generate_order_color));

		// States 1 and 2 show the state_no string in red. States 3, 4 and 5 each have a fixed
		// label. Any other value clears the text.
		switch (response.getState()) {

		case 1:
		case 2:
			holder.stateTx.setTextColor(mContext.getResources().getColor(R.color.default_red));
			holder.stateTx.setText(R.string.state_no);
			break;
		case 3:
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

		// A new handler is set on each bind and replaces the one from the row's earlier position.
		convertView.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("data", response.getOrder_id());
				bundle.putString("back_detail", "home_page");
				Intent intent = new Intent(mContext, CheckedOrderWaiterDetailActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		}, 700));

		return convertView;
	}

	/**
	 * Caches the views looked up from order_clerk_item, so findViewById runs only when a row is
	 * first inflated.
	 */
	private class ViewHolder {
		private TextView bookTx;
		private TextView phoneTx;
		private TextView storeNumTx;
		private TextView storeMessagTx;
		private TextView stateTx;
		private TextView createTimeTx;
		private TextView amountTx;
	}

}
