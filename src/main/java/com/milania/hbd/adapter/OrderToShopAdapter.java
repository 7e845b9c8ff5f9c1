/*
 * Shows in-store orders as list rows, each with state text, an unread badge and a refund icon, and
 * opens a detail screen when a row is tapped. update replaces the list and redraws. getView
 * inflates or reuses a row through the ViewHolder kept as its tag and fills it from the Order at
 * that position. A tap on an order whose knownstate is not 2 marks it as 2, calls BeepCommon's
 * changetoshopNum with 1 and redraws before the detail screen starts; order_type picks which
 * screen opens and which extra key carries the order id.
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

import com.milania.hbd.GroupOrThemeOrderActivity;
import com.milania.hbd.OrderToShopDetailActivity;
import com.milania.hbd.common.BeepCommon;
import com.milania.hbd.listener.SlowOnClickListener;
import com.milania.hbd.model.Order;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderToShopAdapter extends BaseAbsAdapter<Order> {

	/*** 时间格式化 */
	private SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
	/*** 时间格式化 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public OrderToShopAdapter(Context context) {
		super(context);
	}

	@Override
	public void update(List<Order> list) {
		// Clearing first means the adapter holds only the new orders; a null list leaves it empty
		// but still redraws.
		mDataSource.clear();
		if (list != null) {
			mDataSource.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_toshop_item, null);
			holder.phoneTx = (TextView) convertView.findViewById(R.id.toshop_item_phone_tx);
			holder.storeNumTx = (TextView) convertView.findViewById(R.id.toshop_item_storenum_tx);
			holder.storeMessagTx = (TextView) convertView.findViewById(R.id.toshop_item_store_message_tx);
			holder.createTimeTx = (TextView) convertView.findViewById(R.id.toshop_item_create_time_tx);
			holder.stateTx = (TextView) convertView.findViewById(R.id.toshop_item_state_tx);
			holder.amountTx = (TextView) convertView.findViewById(R.id.toshop_item_amount_tx);
			holder.deskTypeNameTx = (TextView) convertView.findViewById(R.id.toshop_item_desk_type_name_tx);
			holder.newsImg = (ImageView) convertView.findViewById(R.id.toshop_item_news_Img);
			holder.toshop_item_refund = (ImageView) convertView.findViewById(R.id.toshop_item_refund);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order order = mDataSource.get(position);
		holder.phoneTx.setText(order.getPhone());
		holder.storeNumTx.setText("共" + order.getStoreNum() + "份");
		holder.storeMessagTx.setText(order.getStore_message());

		// Only the hours and minutes of create_time are kept, so a time part of 14:30:05 shows as
		// 14:30; any text not matching yyyy-MM-dd HH:mm:ss throws ParseException and leaves just
		// the label.
		try {
			Date date = dateTimeFormat.parse(order.getCreate_time());
			holder.createTimeTx.setText("创建时间:" + hourMinuteFormat.format(date));
		} catch (ParseException e) {
			e.getMessage();
			holder.createTimeTx.setText("创建时间:");
		}

		holder.amountTx.setText("￥" + order.getAmount_payable());
		// The null check matters because concatenating "" with null would print the word null; the
		// else branch also clears a reused row's old table name.
		if (order.getTable_name() != null) {
			holder.deskTypeNameTx.setText("" + order.getTable_name());
		} else {
			holder.deskTypeNameTx.setText("");
		}

		// Colour is reset first because rows are reused; only states 1 and 2 turn red, and the
		// order_type branch below resets it again.
		holder.stateTx.setTextColor(mContext.getResources().getColor(R.color.txt_generate_order_color));
		switch (order.getState()) {
		case 1:
		case 2:
			holder.stateTx.setTextColor(mContext.getResources().getColor(R.color.default_red));
			holder.stateTx.setText(R.string.state_no);
			break;
		case 3: //已确认
			holder.stateTx.setText("已确认");
			// Within state 3, a confirm_add_order of exactly "1" replaces 已确认 with 加单未确认.
			if (!TextUtils.isEmpty(order.getConfirm_add_order()) && order.getConfirm_add_order().equals("1")) {
				holder.stateTx.setText("加单未确认");
			}
			break;
		case 4:
			holder.stateTx.setText("已完成");
			// State 4 shows 待取餐 instead only when payment_order is "3" and clear is anything but
			// 1.
			if (!TextUtils.isEmpty(order.getPayment_order()) && order.getPayment_order().equals("3") && order.getClear() != 1) {
				holder.stateTx.setText("待取餐");
			}
			break;
		case 5:
			holder.stateTx.setText("无效订单");
			break;
		default:
			holder.stateTx.setText("");
			break;
		}
		// Any order_type other than 0 overrides the switch's text and colour with
		// getverificationStatusName, so the switch decides the final text only for type 0 rows.
		if(order.getOrder_type() != 0){
			holder.stateTx.setTextColor(mContext.getResources().getColor(R.color.txt_generate_order_color));
			holder.stateTx.setText(order.getverificationStatusName());
		}
		if (order.getKnownstate() != 2) {
			holder.newsImg.setVisibility(android.view.View.VISIBLE);
		} else {
			holder.newsImg.setVisibility(android.view.View.GONE);
		}
		// The test is on the text, so the refund icon is hidden only for an empty value or exactly
		// "0.00"; a value such as "12.50" shows it.
		if (!TextUtils.isEmpty(order.getRefund_amount()) && !order.getRefund_amount().equals("0.00")) {
			holder.toshop_item_refund.setVisibility(View.VISIBLE);
		} else {
			holder.toshop_item_refund.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (order.getKnownstate() != 2) {
					order.setKnownstate(2);
					BeepCommon.getInstance(mContext).changetoshopNum(1);
					notifyDataSetChanged();
				}
				final Intent intent;
				Bundle bundle = new Bundle();
				// Type 2 orders open GroupOrThemeOrderActivity with the id under "order_id"; every
				// other type opens OrderToShopDetailActivity under "data", so each screen reads
				// its own key.
				if(order.getOrder_type() == 2){
					bundle.putString("order_id", order.getOrder_id());
					intent = new Intent(mContext, GroupOrThemeOrderActivity.class);
				}else{
					bundle.putString("data", order.getOrder_id());
					intent = new Intent(mContext, OrderToShopDetailActivity.class);
				}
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
		private TextView deskTypeNameTx;
		private ImageView toshop_item_refund;
		private ImageView newsImg;
	}
}
