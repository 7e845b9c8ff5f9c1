/*
 * Renders payment method strings as rows and highlights the row whose text equals the current
 * selection with a blue border, a highlight text colour and a visible check image. Every other row
 * gets a dark border, gray text and a hidden check. The selection is one string, so setSelect
 * replaces it and redraws all rows. Rows are recycled through an ItemView kept in the view tag.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

public class AccountPayAdapter extends BaseAbsAdapter<String> {

	/**
	 * Rows are matched against this text with equals, so if no item equals it, no row is
	 * highlighted.
	 */
	private String selected="现金";
	
	public AccountPayAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView itemViews;

		if (convertView == null) {

			itemViews = new ItemView();
			convertView = mInflater.inflate(
					R.layout.account_paylist_item, null);
			itemViews.payTx = (TextView)convertView.findViewById(R.id.pay_tx);
			itemViews.payCheck = (ImageView)convertView.findViewById(R.id.pay_checked);

			convertView.setTag(itemViews);
		} else {
			itemViews = (ItemView) convertView.getTag();
		}

		String item = getmDataSource().get(position);
		itemViews.payTx.setText(""+item);

		// Each item must be non-null, or equals throws; a null selection simply matches nothing.
		if (item.equals(selected)) {
			itemViews.payTx.setBackgroundResource(R.drawable.pay_textview_blue_border);
			itemViews.payTx.setTextColor(mContext.getResources().getColor(R.color.txt_generate_order_color));
			itemViews.payCheck.setVisibility(View.VISIBLE);
		} else {
			itemViews.payTx.setBackgroundResource(R.drawable.pay_textview_dark_border);
			itemViews.payTx.setTextColor(mContext.getResources().getColor(R.color.default_gray));
			// INVISIBLE rather than GONE keeps the check's space, so text lines up across rows.
			itemViews.payCheck.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Accepts any string, including one not in the list, and redraws every visible row through
	 * notifyDataSetChanged.
	 */
	public void setSelect(String selected){
		
		this.selected=selected;
		notifyDataSetChanged();
	}

	class ItemView {
		public TextView payTx;
		public ImageView payCheck;
		
	}
	
}
