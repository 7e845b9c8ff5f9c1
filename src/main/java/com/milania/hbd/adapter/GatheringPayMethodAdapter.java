/*
 * Lists payment methods, each with a name, an icon resource and a check mark whose state follows
 * the item's pay_method_click code. Row views are recycled through the ItemView holder stored in
 * the view tag.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milania.hbd.model.GathringPayMethodInfo;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

public class GatheringPayMethodAdapter extends BaseAbsAdapter<GathringPayMethodInfo> {

	public GatheringPayMethodAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView view;//自定ListView的视图
		if (convertView == null) {
			view = new ItemView();
			//查找视图
			convertView = mInflater.inflate(R.layout.gathering_paylist_item, null);
			view.payTx = (TextView) convertView.findViewById(R.id.pay_tx);
			view.pay_method_icon = (ImageView) convertView.findViewById(R.id.pay_method_icon);
			view.payCheck = (ImageView) convertView.findViewById(R.id.pay_checked);
			//这里将视图set到convertView上
			convertView.setTag(view);
		} else {
			view = (ItemView) convertView.getTag();
		}
		//视图添加数据
		String payName = getmDataSource().get(position).getPay_method_name();
		// An int resource id, applied as the icon view's background rather than its image.
		int pay_method_icon = getmDataSource().get(position).getPay_method_icon();
		String pay_method_click = getmDataSource().get(position).getPay_method_click();
		view.payTx.setText(payName);
		view.pay_method_icon.setBackgroundResource(pay_method_icon);

		// Enabled is reset to true before the branches because a recycled row may have been
		// disabled by code "3".
		view.payCheck.setEnabled(true);
		// Code "1" shows the check, "2" hides it, and "3" hides and disables it; any other code
		// leaves the visibility that the recycled row already had.
		if (pay_method_click.equals("1")) {
			view.payCheck.setVisibility(View.VISIBLE);
		} else if (pay_method_click.equals("2")) {
			view.payCheck.setVisibility(View.GONE);
		} else if (pay_method_click.equals("3")) {
			view.payCheck.setVisibility(View.GONE);
			view.payCheck .setEnabled(false);
		}
		return convertView;
	}

	/**
	 * Stored as the row's tag so the three findViewById lookups run only when a row is first
	 * inflated.
	 */
	class ItemView {
		public TextView payTx;
		public ImageView pay_method_icon;
		public ImageView payCheck;
	}
}
