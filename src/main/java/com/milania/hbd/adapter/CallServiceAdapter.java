/*
 * Lists service calls from tables, each with its call time, table number, requested message and a
 * status button. A pending call (state "0") gets a blue, clickable button that reports the row
 * position to an optional OnPositionClickListener. A finished call (state "1") gets a muted button
 * with no click handler. The listener is read when a click happens, so it may be set after rows
 * are bound.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milania.hbd.listener.OnPositionClickListener;
import com.milania.hbd.model.CallService;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

public class CallServiceAdapter extends BaseAbsAdapter<CallService> {

	/**
	 * May be null; each click checks it before calling it.
	 */
	OnPositionClickListener clickListener;
	public CallServiceAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView itemViews;

		if (convertView == null) {

			itemViews = new ItemView();
			convertView = mInflater.inflate(
					R.layout.call_service_item, null);
			itemViews.timeTV = (TextView) convertView.findViewById(R.id.timeTv);
			itemViews.time = (TextView) convertView.findViewById(R.id.time);
			itemViews.tableNumber = (TextView) convertView.findViewById(R.id.table_number);
			itemViews.need = (TextView) convertView.findViewById(R.id.need);
			itemViews.deal = (LinearLayout) convertView.findViewById(R.id.wait_deal);
			itemViews.dealTV = (TextView) convertView.findViewById(R.id.dealTV);
			convertView.setTag(itemViews);

		} else {
			itemViews = (ItemView) convertView.getTag();
		}

		CallService order = getmDataSource().get(position);
		itemViews.timeTV.setText("呼叫时间");
		itemViews.time.setText(order.getCreate_time());
		itemViews.tableNumber.setText(order.getTable() + "号桌");
		itemViews.need.setText("需要" + order.getMessage());

		// getState must be non-null. For any state other than "0" or "1" neither branch runs, so a
		// recycled row keeps the colours, label and click handler of the row it last showed.
		if (order.getState().equals("0")) {
			itemViews.deal.setBackgroundColor(mContext.getResources().getColor(R.color.title_blue));
			// The click reports the bound position, not the CallService item, so the receiver
			// looks the item up itself.
			itemViews.deal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null)
						clickListener.onPosition(position);
				}
			});

			itemViews.dealTV.setText("待处理");
			itemViews.dealTV.setTextColor(mContext.getResources().getColor(R.color.white));


		} else if (order.getState().equals("1")) {
			// Clearing the handler matters because this view may be recycled from a pending row
			// that still has one.
			itemViews.deal.setOnClickListener(null);
			itemViews.deal.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f3e9));
			itemViews.dealTV.setText("已完成");
			itemViews.dealTV.setTextColor(mContext.getResources().getColor(R.color.gray));
		} 
		return convertView;
	}

	class ItemView {
		public TextView timeTV;
		public TextView time;
		public TextView tableNumber;
		public TextView need;
		public LinearLayout deal;
		public TextView dealTV;
	}

	public OnPositionClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(OnPositionClickListener clickListener) {
		this.clickListener = clickListener;
	}

	
}
