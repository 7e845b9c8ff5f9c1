/*
 * Lists reservation orders, filling each row with the phone, creation time, room type, booking
 * time, party size, state, payable amount and an unread marker. update replaces the whole list,
 * and getView binds rows through a ViewHolder kept as the view tag. Clicking a filled row marks it
 * known, passes 1 to BeepCommon's changeReserveNum the first time, and opens
 * GroupOrThemeOrderActivity with the order id. Rows with no people count are shown blank and
 * cannot be clicked.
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
import com.milania.hbd.common.BeepCommon;
import com.milania.hbd.listener.SlowOnClickListener;
import com.milania.hbd.model.Order;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderTableAdapter extends BaseAbsAdapter<Order> {
	/**
	 * dateTimeFormat parses the stored creation time and hourMinuteFormat keeps only hour and minute, e.g. "… 14:05:30"
	 * shows as "14:05".
	 */
	private SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public OrderTableAdapter(Context context) {
		super(context);
	}

	@Override
	public void update(final List<Order> list) {
		// A null list leaves the adapter empty instead of failing, and the list's items are copied
		// into mDataSource rather than the list being kept.
		mDataSource.clear();
		if (list != null) {
			mDataSource.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_table_item, null);
			holder.phoneTx = (TextView) convertView.findViewById(R.id.table_item_phone_tx);
			holder.createTimeTx = (TextView) convertView.findViewById(R.id.table_item_create_time_tx);
			holder.stateTx = (TextView) convertView.findViewById(R.id.table_item_state_tx);
			holder.bookRoomTx = (TextView) convertView.findViewById(R.id.table_item_book_room_tx);
			holder.bookTimeTx = (TextView) convertView.findViewById(R.id.table_item_book_time_tx);
			holder.peopleNumTx = (TextView) convertView.findViewById(R.id.table_item_people_number_tx);
			holder.toshop_item_amount_tx = (TextView) convertView.findViewById(R.id.toshop_item_amount_tx);
			holder.newsImg = (ImageView) convertView.findViewById(R.id.table_item_news_Img);
			holder.split = (ImageView)convertView.findViewById(R.id.split);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Order response = mDataSource.get(position);

		// Only rows with a people count are filled in. Otherwise the split line is hidden and the row is cleared.
		if(!TextUtils.isEmpty(response.getBook_people_number())){
			holder.split.setVisibility(View.VISIBLE);
			holder.phoneTx.setText(response.getPhone());

			// Only the hour and minute of the creation time are shown, and text that does not
			// parse leaves the label with no time.
			try {
				Date date = dateTimeFormat.parse(response.getCreate_time());
				holder.createTimeTx.setText("创建时间:" + hourMinuteFormat.format(date));
			} catch (ParseException e) {
				e.getMessage();
				holder.createTimeTx.setText("创建时间:");
			}

			// The view is made visible first because a null room on an earlier bind may have set
			// this recycled view to GONE. Rooms "0" and "1" get fixed labels, any other value gets
			// empty text, and null hides the view.
			holder.bookRoomTx.setVisibility(View.VISIBLE);
			String bookRoom = response.getBook_room();
			if (bookRoom != null) {
				if (bookRoom.equals("0")) {
					holder.bookRoomTx.setText("大厅");
				} else if (bookRoom.equals("1")) {
					holder.bookRoomTx.setText("包间");

				} else {
					holder.bookRoomTx.setText("");
				}
			} else {
				holder.bookRoomTx.setText("");
				holder.bookRoomTx.setVisibility(View.GONE);
			}
			holder.bookTimeTx.setText("预定时间" + response.getBook_time());
			holder.peopleNumTx.setText(response.getBook_people_number() + "人");

			// The default colour is restored before the switch because states 1 and 2 turn the
			// text red, and a recycled row would otherwise keep that colour.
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

			holder.toshop_item_amount_tx.setText("￥" + response.getAmount_payable());

			// Any knownstate other than 2 shows the marker; the row click below sets it to 2.
			if (response.getKnownstate() != 2) {
				holder.newsImg.setVisibility(View.VISIBLE);
			} else {
				holder.newsImg.setVisibility(View.GONE);
			}

			// This colour and text are applied after the switch, so the row shows
			// getverificationStatusName in the default colour.
			holder.stateTx.setTextColor(mContext.getResources().getColor(R.color.txt_generate_order_color));
			holder.stateTx.setText(response.getverificationStatusName());

			convertView.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The guard makes the count change and the refresh happen once per order;
					// later clicks only open the detail screen.
					if (response.getKnownstate() != 2) {
						response.setKnownstate(2);
						BeepCommon.getInstance(mContext).changeReserveNum(1);
						notifyDataSetChanged();
					}

					Intent intent = new Intent(mContext, GroupOrThemeOrderActivity.class);
					Bundle bundle = new Bundle();

					// The detail activity receives the order id under the key order_id.
					bundle.putString("order_id", response.getOrder_id());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}, 700));
		}else{
			// Blank rows clear every field and drop the click listener, since a recycled view
			// could otherwise keep an earlier order's text and still open it.
			holder.split.setVisibility(View.GONE);
			holder.phoneTx.setText("");
			holder.createTimeTx.setText("");
			holder.stateTx.setText("");
			holder.bookRoomTx.setText("");
			holder.bookTimeTx.setText("");
			holder.peopleNumTx.setText("");
			holder.toshop_item_amount_tx.setText("");
			holder.newsImg.setVisibility(View.GONE);
			convertView.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Holds the row's views, found once at inflation, so later binds skip findViewById.
	 */
	private class ViewHolder {
		private TextView phoneTx;
		private TextView createTimeTx;
		private TextView stateTx;
		private TextView amountTx;
		private TextView storeNumTx;
		private TextView storeMessagTx;
		private TextView bookRoomTx;
		private TextView bookTimeTx;
		private TextView peopleNumTx;
		private TextView toshop_item_amount_tx;
		private ImageView newsImg;
		private ImageView split;
	}
}
