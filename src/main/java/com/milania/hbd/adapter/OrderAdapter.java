/*
 * Renders order rows with a state label, phone, item count, price and creation time, and marks
 * orders in state 1 by bolding every text field and showing a point marker. update replaces the
 * data with the given list's items. getView clears bold and the marker on each bind before
 * applying the state, because the bold flag lives on each TextView's paint and stays there when
 * views are recycled.
 */
package com.milania.hbd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hbd.model.Order;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.util.List;

public class OrderAdapter extends BaseAbsAdapter<Order> {

	public OrderAdapter(Context context) {
		super(context);
	}
	
	@Override
	public void update(List<Order> dataSource) {
		// A null list leaves the adapter empty; otherwise the items are copied, so later additions
		// to the caller's list do not appear until the next update.
		mDataSource.clear();
		if (dataSource != null) {
			mDataSource.addAll(dataSource);
		}
		notifyDataSetChanged();
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_list_item, null);
			holder.mPhoneNumber = (TextView) convertView.findViewById(R.id.phone_number);
			holder.mStoreCount = (TextView) convertView.findViewById(R.id.count);
			holder.mPrice = (TextView) convertView.findViewById(R.id.price);
			holder.mStoreName = (TextView) convertView.findViewById(R.id.name);
			holder.CreateTime = (TextView) convertView.findViewById(R.id.time);
			holder.mState = (TextView) convertView.findViewById(R.id.status);
			holder.mPrint = (TextView) convertView.findViewById(R.id.print);
			holder.mPoint = (TextView) convertView.findViewById(R.id.point);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Order order = mDataSource.get(position);
		// Clear bold on every field and hide the point first, because a recycled row may come from
		// a state-1 order.
		setTextView(holder.mState);
		setTextView(holder.mPhoneNumber);
		setTextView(holder.mStoreCount);
		setTextView(holder.mPrice);
		setTextView(holder.mStoreName);
		setTextView(holder.CreateTime);
		setTextView(holder.mPrint);
		holder.mPoint.setVisibility(View.GONE);
		// States 1 and 2 share the "no" label and style, and 1 is also bolded and marked; states
		// 3, 4 and 5 each have their own label, background and text color; any other value falls
		// back to the state-2 look.
		switch (order.getState()) {
		case 1:
			holder.mState.setText(R.string.state_no);
			setTextViewBold(holder.mState);
			setTextViewBold(holder.mPhoneNumber);
			setTextViewBold(holder.mStoreCount);
			setTextViewBold(holder.mPrice);
			setTextViewBold(holder.mStoreName);
			setTextViewBold(holder.CreateTime);
			setTextViewBold(holder.mPrint);
			holder.mPoint.setVisibility(View.VISIBLE);
			holder.mState.setBackgroundResource(R.drawable.order_status_nobg);
			holder.mState.setTextColor(mContext.getResources().getColor(R.color.order_price));
			break;
		case 2:
			holder.mState.setText(R.string.state_no);
			holder.mState.setBackgroundResource(R.drawable.order_status_nobg);
			holder.mState.setTextColor(mContext.getResources().getColor(R.color.order_price));
			break;
		case 3:
			holder.mState.setText(R.string.state_yes);
			holder.mState.setBackgroundResource(R.drawable.order_status_ingbg);
			holder.mState.setTextColor(mContext.getResources().getColor(R.color.common_bg_color));
			break;
		case 4:
			holder.mState.setText(R.string.state_finish);
			holder.mState.setBackgroundResource(R.drawable.order_status_yesbg);
			holder.mState.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case 5:
			holder.mState.setText(R.string.state_cancel);
			holder.mState.setBackgroundResource(R.drawable.order_status_cancel);
			holder.mState.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		default:
			holder.mState.setText(R.string.state_no);
			holder.mState.setBackgroundResource(R.drawable.order_status_nobg);
			holder.mState.setTextColor(mContext.getResources().getColor(R.color.order_price));
			break;
			
		}
		
		holder.mPrint.setVisibility(View.VISIBLE);
		// The count gets a "份" suffix and the price a "￥" prefix, so a count of 3 shows as "3份".
		holder.mStoreCount.setText(order.getStoreNum() + "份");
		holder.mPrice.setText("￥" + order.getItem_amount());
		// Concatenating with an empty string ensures that setText receives text.
		holder.CreateTime.setText(order.getCreate_time() + "");
		holder.mPhoneNumber.setText(order.getPhone());
		return convertView;
	}

	private class ViewHolder {
		private TextView mPhoneNumber;
		private TextView mStoreCount;
		private TextView mPrice;
		private TextView mStoreName;
		private TextView CreateTime;
		private TextView mState;
		private TextView mPrint;
		private TextView mPoint;
	}
	
	/**
	 * Sets fake bold on the view's own TextPaint; the flag stays on that view until setTextView
	 * clears it.
	 */
	public void setTextViewBold(TextView textView){
		TextPaint tp = textView.getPaint(); 
		tp.setFakeBoldText(true);
	}
	
	public void setTextView(TextView textView){
		TextPaint tp = textView.getPaint(); 
		tp.setFakeBoldText(false);
	}
	
}
