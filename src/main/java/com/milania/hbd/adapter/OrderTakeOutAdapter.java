/*
 * Lists takeout orders with the phone, item count, store message, creation time, payable amount,
 * state and an unread marker. update swaps in a new list, and getView binds each row through a
 * ViewHolder kept as the view tag. Clicking a row marks an unread order known, passes 1 to
 * BeepCommon's changeTakeoutNumt once, and opens OrderTakeOutDetailActivity with the order id
 * under the key data.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class OrderTakeOutAdapter extends BaseAbsAdapter<Order> {

	/**
	 * dateTimeFormat parses the stored creation time and hourMinuteFormat shows only hour and minute.
	 */
	private SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public OrderTakeOutAdapter(Context context) {
		super(context);
	}
	
	@Override
	public void update(final List<Order> list) {
		// A null list yields an empty adapter; otherwise the items are copied into mDataSource,
		// and the view is refreshed in both cases.
		mDataSource.clear();
		if(list != null){
			mDataSource.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_takeout_item, null);
			holder.phoneTx = (TextView) convertView.findViewById(R.id.takeout_item_phone_tx);
			holder.storeNumTx = (TextView) convertView.findViewById(R.id.takeout_item_storenum_tx);
			holder.storeMessagTx = (TextView) convertView.findViewById(R.id.takeout_item_store_message_tx);
			holder.createTimeTx = (TextView) convertView.findViewById(R.id.takeout_item_create_time_tx);
			holder.stateTx = (TextView) convertView.findViewById(R.id.takeout_item_state_tx);
			holder.amountTx = (TextView) convertView.findViewById(R.id.takeout_item_amount_tx);
			holder.newsImg = (ImageView) convertView.findViewById(R.id.takeout_item_news_Img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final Order response = mDataSource.get(position);
		holder.phoneTx.setText(response.getPhone());
		holder.storeNumTx.setText("共" + response.getStoreNum() + "份");
		holder.storeMessagTx.setText(response.getStore_message());
        // Only the hour and minute are kept, so a stored time ending in 09:45:12 shows as 09:45;
        // text that does not parse leaves the label with no time.
        try {
            Date date = dateTimeFormat.parse(response.getCreate_time());
            holder.createTimeTx.setText("创建时间:" + hourMinuteFormat.format(date));
        } catch (ParseException e) {
            e.getMessage();
            holder.createTimeTx.setText("创建时间:");
        }

        holder.amountTx.setText("￥" + response.getAmount_payable());

        // The default colour is reset on each bind because states 1 and 2 set red and a recycled
        // row would keep it. States outside 1 to 5 show empty text.
        holder.stateTx.setTextColor(mContext.getResources().getColor(R.color.txt_generate_order_color));
        switch (response.getState()) {
            case 1:
            case 2:
                holder.stateTx.setTextColor(mContext.getResources().getColor(R.color.default_red));
                holder.stateTx.setText(R.string.state_no);
                break;
            case 3:// 已确认
                holder.stateTx.setText("已确认");
                break;
            case 4:// 已完成
                holder.stateTx.setText("已完成");

                break;
            case 5:// 无效订单
                holder.stateTx.setText("无效订单");

                break;
            default:
                holder.stateTx.setText("");
                break;
        }

        // Every knownstate other than 2 shows the marker, and the row click below sets it to 2.
        if (response.getKnownstate() != 2) {
			holder.newsImg.setVisibility(View.VISIBLE);
		}else{
			holder.newsImg.setVisibility(View.GONE);
		}

		 // The listener is replaced on each bind so it refers to the order now shown in this row.
		 convertView.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The guard makes changeTakeoutNumt and the refresh run only on the first click of
				// an unread order.
				if(response.getKnownstate()!=2){
					response.setKnownstate(2);
					BeepCommon.getInstance(mContext).changeTakeoutNumt(1);
					notifyDataSetChanged();
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("data",response.getOrder_id());
				Intent intent = new Intent(mContext, OrderTakeOutDetailActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				}
		 }, 700));
		return convertView;
	}

	/**
	 * Views are looked up once when the row is inflated and reused on every later bind.
	 */
	private class ViewHolder {
		private TextView phoneTx;
		private TextView storeNumTx;
		private TextView storeMessagTx;
		private TextView createTimeTx;
		private TextView stateTx;
		private TextView amountTx;
		private ImageView newsImg;
	}
}
