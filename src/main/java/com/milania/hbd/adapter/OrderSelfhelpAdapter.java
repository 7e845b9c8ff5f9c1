/*
 * Binds each OrderDetailContent to a detail_goods_item row and reuses recycled rows through a
 * ViewHolder kept as the view tag. Each row shows the name, the item count with a fixed suffix, a
 * price string built from unit price times count, and an optional message line.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hbd.model.OrderDetailContent;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.Utils;

public class OrderSelfhelpAdapter extends BaseAbsAdapter<OrderDetailContent>{
	
	public OrderSelfhelpAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A recycled convertView already carries its ViewHolder as the tag, so the findViewById
		// lookups run only once per inflated row.
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.detail_goods_item, null);
			holder.mGoodsName = (TextView)convertView.findViewById(R.id.goods_name);
			holder.mPriceTv = (TextView)convertView.findViewById(R.id.goods_price);
			holder.mCountTv = (TextView)convertView.findViewById(R.id.goods_count);
			holder.mOtherContent = (TextView)convertView.findViewById(R.id.other_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final OrderDetailContent content = mDataSource.get(position);
		

		holder.mGoodsName.setText(content.getName());
		holder.mCountTv.setText(content.getItem_number()+"份");
		// The total is computed before formatting, so a price of 250 with an item number of 3
		// passes 750 to Utils.intDataForPrice.
		String priceStr = Utils.intDataForPrice(content.getPrice()*content.getItem_number());
		holder.mPriceTv.setText("￥" + priceStr);
		// A null or empty message hides the line. Visibility is set in both branches so a recycled
		// row never keeps an earlier message.
		if(content.getMessage() != null && (!content.getMessage().equalsIgnoreCase(""))){
			holder.mOtherContent.setText(content.getMessage());
			holder.mOtherContent.setVisibility(View.VISIBLE);
		}else{
			holder.mOtherContent.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView mGoodsName;
		private TextView mPriceTv;
		private TextView mCountTv;
		private TextView mOtherContent;
	}
}
