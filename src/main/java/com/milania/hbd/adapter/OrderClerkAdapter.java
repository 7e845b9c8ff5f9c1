/*
 * Binds a list of orders to rows of the order_clerk_item layout, one row per order. update
 * replaces the whole list and redraws. getView reuses recycled rows through a ViewHolder stored in
 * the view's tag. It fills each row with the item count, store list, a booking or card line, the
 * creation time shortened to hour and minute, the payable amount, and a state label whose text and
 * colour depend on the state code. A click on a row waits out a 700 ms debounce, then starts a
 * detail activity and passes the order id to it.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hbd.OrderPayBillDetailActivity;
import com.milania.hbd.OrderWaiterDetailActivity;
import com.milania.hbd.listener.SlowOnClickListener;
import com.milania.hbd.model.Order;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderClerkAdapter extends BaseAbsAdapter<Order> {

	/**
	 * Output format. Only the hour and minute of the creation time are shown in the row.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	/**
	 * Expected format of the incoming creation time. Strings in any other shape fail to parse and
	 * get the fallback label.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public OrderClerkAdapter(Context context) {
		super(context);
	}

	@Override
	public void update(List<Order> result) {
		// Clearing before adding makes the list match result exactly. A null result leaves the
		// adapter empty but still triggers a redraw.
		mDataSource.clear();
		if (result != null) {
			mDataSource.addAll(result);
		}
		// Without this call, the list keeps drawing stale rows after the data changes.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up child views only for new rows. Recycled rows get their holder back
		// from the tag, which skips repeated findViewById calls.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.order_clerk_item, null);
			holder.bookTx = (TextView) view
					.findViewById(R.id.clerk_item_book_tx);
			holder.storeNumTx = (TextView) view
					.findViewById(R.id.clerk_item_storenum_tx);
			holder.storeMessagTx = (TextView) view
					.findViewById(R.id.clerk_item_store_message_tx);
			holder.createTimeTx = (TextView) view
					.findViewById(R.id.clerk_item_create_time_tx);
			holder.stateTx = (TextView) view
					.findViewById(R.id.clerk_item_state_tx);
			holder.amountTx = (TextView) view
					.findViewById(R.id.clerk_item_amount_tx);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final Order order = mDataSource.get(position);
		holder.storeNumTx.setText("共" + order.getStore_total() + "份");
		holder.storeMessagTx.setText(order.getStore_list());
		// Type 7 rows show the card number with a fixed label, or an empty line when there is
		// none. Every other type shows the table name.
		if (order.getType() == 7) {
			if (!TextUtils.isEmpty(order.getCard_number())) {
				holder.bookTx.setText("会员卡号" + order.getCard_number());
			} else {
				holder.bookTx.setText("");
			}

		} else {
			// An empty rid gives the bare table name. A non-empty rid adds a fixed marker in front
			// of the name.
			if (TextUtils.isEmpty(order.getRid())) {
				holder.bookTx.setText(order.getTable_name());
			} else {
				holder.bookTx.setText("(预定核销)" + order.getTable_name());
			}
		}
		// The full timestamp is parsed and re-formatted. For example, a value ending in 14:05:33
		// is displayed as 14:05.
		try {
			Date date = dateTimeFormat.parse(order.getCreate_time());
			holder.createTimeTx.setText("创建时间:" + timeFormat.format(date));
		} catch (ParseException e) {
			e.getMessage();
			holder.createTimeTx.setText("创建时间:");
		}

		holder.amountTx.setText("￥" + order.getAmount_payable());
		// Reset to the default colour first, because a recycled row may still be red from an
		// earlier order. Only states 1 and 2 set red again.
		holder.stateTx.setTextColor(mContext.getResources().getColor(
				R.color.txt_generate_order_color));
		switch (order.getState()) {
		case 1:
		case 2:
			holder.stateTx.setTextColor(mContext.getResources().getColor(
					R.color.default_red));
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
		// Unknown state codes blank the label, so text from a recycled row never remains.
		default:
			holder.stateTx.setText("");
			break;
		}
		// Debounced click: opens the pay-bill detail for type 7 orders, otherwise the waiter detail
		view.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "data" key always carries the order id. Type 7 also passes its subtype.
				// Other types pass a back_detail marker instead, and open a different activity.
				Bundle bundle = new Bundle();
				bundle.putString("data", order.getOrder_id());
				Intent intent;
				if (order.getType() == 7) {
					bundle.putInt("subtype", order.getSubtype());
					intent = new Intent(mContext, OrderPayBillDetailActivity.class);

				} else {
					bundle.putString("back_detail", "home_page");
					intent = new Intent(mContext, OrderWaiterDetailActivity.class);
				}
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		}, 700));
		return view;
	}

	/**
	 * Holds the child views found once per inflated row, so rebinding a row only sets text and
	 * visibility.
	 */
	private class ViewHolder {
		private TextView bookTx;
		private TextView storeNumTx;
		private TextView storeMessagTx;
		private TextView createTimeTx;
		private TextView stateTx;
		private TextView amountTx;
		private TextView phoneTx;
	}
}
