/*
 * Binds each product row of a list to its price, name and a quantity stepper, reading and writing
 * chosen quantities in the shared ProductSelectCommon instance fetched in the constructor. getView
 * recycles rows through a ViewHolder, shows the stored count for the product's id, and wires the
 * add and reduce buttons to one click listener. Each click writes the new count back through
 * updateBuyNum, informs the optional OnProductSelectListener through sendTotal, and refreshes the
 * list so every row redraws from the shared counts.
 */
package com.milania.hbd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milania.hbd.common.ProductSelectCommon;
import com.milania.hbd.listener.OnProductSelectListener;
import com.milania.hbd.model.ProductInfoResp;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class MainAdapter extends BaseAbsAdapter<ProductInfoResp> {

	/**
	 * Shared selection store; its getBuyNum map is keyed by product id and supplies the counts
	 * shown in the rows.
	 */
	private ProductSelectCommon mProductCommon;
	private OnProductSelectListener mListener;
	
	public MainAdapter(Context context) {
		super(context);
		mProductCommon = ProductSelectCommon.getInstance(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_item, null);
			
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			
			holder.mBuyNumberBtn = (EditText) convertView.findViewById(R.id.etBuyNumber);
			holder.ibAdd = (ImageButton) convertView.findViewById(R.id.ibAdd);
			holder.ibReduce = (ImageButton) convertView.findViewById(R.id.ibReduce);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ProductInfoResp resp = mDataSource.get(position);
		final int id = resp.getId();
		holder.tvPrice.setText("￥" + resp.getPrice());		
		holder.tvName.setText(resp.getFood_name());	
		
		// Products with no entry in the map show 0; products with an entry show their stored buy
		// number.
		int orderNumber = 0;
		if (mProductCommon.getBuyNum().containsKey(id)) {
			orderNumber = mProductCommon.getBuyNum().get(id).getBuyNumber();
		}
		holder.mBuyNumberBtn.setText(String.valueOf(orderNumber));
		
		final EditText mTempBuyNumEt = holder.mBuyNumberBtn;
		// A zero count switches both buttons to their idle drawables.
		holder.ibReduce.setBackgroundResource(orderNumber == 0 ? R.drawable.least_ic : R.drawable.main_reduce_commodity_bg);
		holder.ibAdd.setBackgroundResource(orderNumber == 0 ? R.drawable.main_add_commodity_ic_default : R.drawable.main_add_commodity_ic);
		
		final ProductInfoResp info = resp;
		// One listener serves both buttons and tells them apart by view id; the count is read
		// again from the map at click time instead of using the value bound earlier, so it
		// reflects any change made since the row was drawn.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = v.getId();
				int count = 0;
				switch (i) {
				case R.id.ibAdd:
					if (mProductCommon.getBuyNum().containsKey(id)) {
						count = mProductCommon.getBuyNum().get(id).getBuyNumber();
					}
					// The count is increased and stored on this row's ProductInfoResp before that
					// object goes to updateBuyNum; for example, a stored 2 becomes 3.
					info.setBuyNumber(++count);
					
					mProductCommon.updateBuyNum(info);
					sendTotal();
					mTempBuyNumEt.setText(String.valueOf(count));
					notifyDataSetChanged();
					break;
				case R.id.ibReduce:
					// Reduce does nothing when the product has no entry or its count is already 0,
					// so this path never stores a negative count.
					if (!mProductCommon.getBuyNum().containsKey(id)
							|| mProductCommon.getBuyNum().get(id).getBuyNumber() == 0) {
						return;
					}
					
					if (mProductCommon.getBuyNum().containsKey(id)) {
						count = mProductCommon.getBuyNum().get(id).getBuyNumber();
					}
					info.setBuyNumber(--count);
					
					mProductCommon.updateBuyNum(info);
					mTempBuyNumEt.setText(String.valueOf(count));
					sendTotal();
					notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
		
		holder.ibAdd.setOnClickListener(clickListener);
		holder.ibReduce.setOnClickListener(clickListener);
		
		// Highlighting depends on whether the id has an entry in the map, not on the size of its
		// count.
		int color = mProductCommon.getBuyNum().containsKey(id) ? R.color.home_product_selected_color : R.color.white;
		convertView.setBackgroundResource(color);
		
		return convertView;
	}

	private class ViewHolder {
		private TextView tvPrice;
		private TextView tvName;
		private EditText mBuyNumberBtn;
		private ImageButton ibAdd;
		private ImageButton ibReduce;
	}
	
	/**
	 * Notifies the listener, if one was set through setListener, after each quantity change.
	 */
	private void sendTotal() {
		if (mListener != null) {
			mListener.onProductSelected();
		}
	}
	
	public List<ProductInfoResp> getDataSource() {
		return mDataSource;
	}

	public void setListener(OnProductSelectListener mListener) {
		this.mListener = mListener;
	}
	
}
