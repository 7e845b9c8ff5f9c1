/*
 * Shows each TableInfoResp as a button labelled with its desk, selected when the table's status is
 * 1. A click passes the row's position to the OnHomeItemListener given at construction.
 */
package com.milania.hbd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.milania.hbd.listener.OnHomeItemListener;
import com.milania.hbd.model.TableInfoResp;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

@SuppressLint("UseSparseArrays")
public class OrderSureTableAdapter extends BaseAbsAdapter<TableInfoResp> {

	private OnHomeItemListener mOnHomeItemListener;

	
	public OrderSureTableAdapter(Context context, OnHomeItemListener onHomeItemListener) {
		super(context);
		mOnHomeItemListener = onHomeItemListener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_sure_table_item, null);
			holder.btnTable = (Button)convertView.findViewById(R.id.btnTable);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TableInfoResp resp = mDataSource.get(position);
		// Selection is set on every bind, so a recycled button that was selected is cleared for a
		// table with any other status.
		holder.btnTable.setSelected(resp.getStatus() == 1);
		holder.btnTable.setText(resp.getDesk());
		// A new listener is attached on each bind so it reports the current position; with a null
		// listener, clicks do nothing.
		holder.btnTable.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnHomeItemListener != null) {
					mOnHomeItemListener.onItemClick(position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private Button btnTable;

	}
}
