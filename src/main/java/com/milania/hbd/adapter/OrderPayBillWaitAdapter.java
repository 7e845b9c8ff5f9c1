/*
 * Lists orders awaiting payment, with phone, order number, the create_time string and the payable
 * amount. Tapping a row marks it read by setting knownstate to 2 and calls
 * BeepCommon.changePayoverNum(1) on that first read. It then opens OrderPayBillDetailActivity with
 * the order id under "data", through SlowOnClickListener with 700.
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

import com.milania.hbd.OrderPayBillDetailActivity;
import com.milania.hbd.common.BeepCommon;
import com.milania.hbd.listener.SlowOnClickListener;
import com.milania.hbd.model.Order;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

public class OrderPayBillWaitAdapter  extends BaseAbsAdapter<Order> {
	private SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public OrderPayBillWaitAdapter(Context context) {
		super(context);
	}
	@Override
	public void update(List<Order> list) {
		mDataSource.clear();
		if (list != null) {
			mDataSource.addAll(list);
		}
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.order_paybill_wait_item, null);
			holder.phoneTx= (TextView) convertView.findViewById(R.id.paybill_item_phone_tx);
			holder.createTimeTx= (TextView) convertView.findViewById(R.id.paybill_item_create_time_tx);
			holder.stateTx= (TextView) convertView.findViewById(R.id.paybill_item_state_tx);
			holder.amountTx= (TextView) convertView.findViewById(R.id.paybill_item_amount_tx);
			holder.newsImg= (ImageView) convertView.findViewById(R.id.paybill_item_news_Img);
			holder.orderTx= (TextView) convertView.findViewById(R.id.paybill_item_create_order_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order response = mDataSource.get(position);
		// An empty or null phone shows only the label, never the text "null".
		if(TextUtils.isEmpty(response.getPhone())){
			holder.phoneTx.setText("手机:");
		}else{
			holder.phoneTx.setText("手机:"+response.getPhone());
		}
		holder.orderTx.setText("订单编号："+response.getOrder_id());
		// create_time is shown as received, without the hour-minute parsing that
		// OrderPayBillAdapter applies.
		holder.createTimeTx.setText("创建时间："+response.getCreate_time());
		holder.amountTx.setText("￥"+response.getAmount_payable());
		if (response.getPay_state() != 1) {
			holder.stateTx.setText("");
		} else {
			holder.stateTx.setText("已支付");
		}
		holder.stateTx.setText("");
		if (response.getKnownstate() != 2) {
			holder.newsImg.setVisibility(View.VISIBLE);
		} else {
			holder.newsImg.setVisibility(View.GONE);
		}
		holder.newsImg.setVisibility(View.GONE);
		convertView.setOnClickListener(new SlowOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first tap on an unread row updates knownstate and the counter and
				// redraws. Later taps only open the detail screen.
				if (response.getKnownstate() != 2) {
					response.setKnownstate(2);
					BeepCommon.getInstance(mContext).changePayoverNum(1);
					notifyDataSetChanged();
				}
				Bundle mBundle = new Bundle();
				mBundle.putString("data", response.getOrder_id());
				Intent mIntent = new Intent(mContext, OrderPayBillDetailActivity.class);
				mIntent.putExtras(mBundle);
				mContext.startActivity(mIntent);
			}
		}),700));

		return convertView;
	}

	private class ViewHolder {
		private TextView orderTx, phoneTx,createTimeTx;
		private ImageView newsImg;
		/** 金额、状态 */
		private TextView amountTx,stateTx;
	}

}
