/*
 * Lists orders with phone, creation time as hour and minute, payable amount, payment or refund
 * status, and an unread badge. Tapping a row marks it read by setting knownstate to 2, calls
 * BeepCommon.changePayoverNum(1) on that first read, and redraws. It then opens
 * OrderPayBillDetailActivity with the order id under the key "data". The tap handler is wrapped in
 * SlowOnClickListener with 700.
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
import com.milania.hbd.util.ArithUtil;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderPayBillAdapter  extends BaseAbsAdapter<Order> {
	/**
	 * dateTimeFormat parses create_time and hourMinuteFormat keeps only hour and minute; a time of 14:05:09 shows as
	 * 14:05.
	 */
	private SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public OrderPayBillAdapter(Context context) {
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
					.inflate(R.layout.order_paybill_item, null);
			holder.phoneTx= (TextView) convertView.findViewById(R.id.paybill_item_phone_tx);
			holder.createTimeTx= (TextView) convertView.findViewById(R.id.paybill_item_create_time_tx);
			holder.stateTx= (TextView) convertView.findViewById(R.id.paybill_item_state_tx);
			holder.amountTx= (TextView) convertView.findViewById(R.id.paybill_item_amount_tx);
			holder.newsImg= (ImageView) convertView.findViewById(R.id.paybill_item_news_Img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order response = mDataSource.get(position);
		holder.phoneTx.setText(response.getPhone());
		// A create_time that fails to parse shows only the label, with no time.
		try {
			Date date=dateTimeFormat.parse(response.getCreate_time());
			holder.createTimeTx.setText("创建时间:"+hourMinuteFormat.format(date));
		} catch (Exception e) {
			e.getMessage();
			holder.createTimeTx.setText("创建时间:");
		}
		holder.amountTx.setText("￥"+response.getAmount_payable());
		// Payment sets the base status, and a refund then overrides it. State 5 shows fully
		// refunded. State 4 compares the refund with the payable amount: payable 100 and refund 30
		// leave 70 > 0, so the row shows partly refunded, while an equal refund shows fully
		// refunded. State 4 without a refund amount keeps the base label.
		if (response.getPay_state() != 1) {
			holder.stateTx.setText("");
		} else {
			holder.stateTx.setText("已支付");
		}
		if(response.getIs_refund()){
			if(response.getState()==5){
				holder.stateTx.setText("已退款");
			}else if(response.getState()==4){
				if(!TextUtils.isEmpty(response.getRefund_amount())){
					if(ArithUtil.sub(response.getAmount_payable(), response.getRefund_amount())>0){
						holder.stateTx.setText("已部分退款");
					}else{
						holder.stateTx.setText("已退款");
					}
					
				}
			}
		}
		// Any knownstate other than 2 counts as unread and shows the badge.
		if (response.getKnownstate() != 2) {
			holder.newsImg.setVisibility(View.VISIBLE);
		} else {
			holder.newsImg.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener(new SlowOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first tap on an unread row changes knownstate and the counter. Later
				// taps go straight to the detail screen.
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
		private TextView phoneTx,createTimeTx;
		private ImageView newsImg;
		/** 金额、状态 */
		private TextView amountTx,stateTx;
	}

}
