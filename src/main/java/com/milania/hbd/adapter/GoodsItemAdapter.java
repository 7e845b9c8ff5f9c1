/*
 * Lists the goods of an order detail: name, quantity with a "份" suffix, an optional note line and
 * a line total. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hbd.model.OrderDetailContent;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

public class GoodsItemAdapter extends BaseAbsAdapter<OrderDetailContent> {

	public GoodsItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.detail_goods_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.count = (TextView) convertView.findViewById(R.id.goods_count);
			holder.price = (TextView) convertView.findViewById(R.id.goods_price);
			holder.mOtherContent = (TextView) convertView.findViewById(R.id.other_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderDetailContent mVoucherItem = mDataSource.get(position);
		holder.name.setText(mVoucherItem.getName());
		holder.count.setText(mVoucherItem.getItem_number() + "份");
		  // The note is shown only when it is non-null and non-empty; otherwise the line is hidden
		  // so a recycled row does not show the previous item's note.
		  if (mVoucherItem.getMessage() != null && !mVoucherItem.getMessage().equalsIgnoreCase("")) {
			holder.mOtherContent.setText(mVoucherItem.getMessage());
			holder.mOtherContent.setVisibility(View.VISIBLE);
		} else {
			holder.mOtherContent.setVisibility(View.GONE);
		}
		  try {
			  // The line total is unit price times item count, e.g. a price of 12 and a count of 3
			  // show 36 after the yen sign. If this throws, the exception is swallowed and the
			  // price text keeps its earlier value.
			  holder.price.setText("￥" + (mVoucherItem.getPrice()*(mVoucherItem.getItem_number())));
		} catch (Exception e) {
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView name, count, price, mOtherContent;
	}
}
