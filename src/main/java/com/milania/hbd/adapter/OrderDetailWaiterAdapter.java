/*
 * Binds waiter log entries for an order to rows of the order_detail_waiter_item layout. Each row
 * shows the entry's time as hour and minute, the waiter name and the log content. A refund reason
 * line appears only when the entry has one. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hbd.model.WaiterBean;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderDetailWaiterAdapter extends BaseAbsAdapter<WaiterBean> {

	/**
	 * Display format. Only the hour and minute of the log time are kept.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	/**
	 * Expected format of the incoming create time. Strings in any other shape hit the
	 * parse-failure branch.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public OrderDetailWaiterAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.order_detail_waiter_item, null);
			holder.timeTx = (TextView) view
					.findViewById(R.id.waiter_item_time_tx);
			holder.typeTx = (TextView) view
					.findViewById(R.id.waiter_item_table_type_tx);
			holder.nameTx = (TextView) view
					.findViewById(R.id.waiter_item_name_tx);
			holder.waiter_item_refund_reason = (TextView) view
					.findViewById(R.id.waiter_item_refund_reason);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		WaiterBean waiterBean = mDataSource.get(position);
		holder.timeTx.setText(waiterBean.getCreate_time());

		// A successful parse shows, for example, 14:05 for a time ending in 14:05:33. A failed
		// parse leaves the time blank.
		try {
			Date date = dateTimeFormat.parse(waiterBean.getCreate_time());
			holder.timeTx.setText(timeFormat.format(date));
		} catch (ParseException e) {
			e.getMessage();
			holder.timeTx.setText("");
		}

		// Concatenating with an empty string converts whatever the getter returns into text before
		// setting it.
		holder.nameTx.setText("" + waiterBean.getWaiter_name());
		holder.typeTx.setText("" + waiterBean.getLog_content());
		// The refund view is toggled in both branches, so a recycled row never shows a reason that
		// belongs to a different entry.
		if (!TextUtils.isEmpty(waiterBean.getRefund_reason())) {
			holder.waiter_item_refund_reason.setVisibility(View.VISIBLE);
			holder.waiter_item_refund_reason.setText(waiterBean
					.getRefund_reason());

		} else {
			holder.waiter_item_refund_reason.setVisibility(View.GONE);

		}

		return view;
	}

	private class ViewHolder {
		private TextView timeTx;
		private TextView typeTx;
		private TextView nameTx;
		private TextView waiter_item_refund_reason;
	}
}
