/*
 * A multi-select list of strings. The selection is a HashSet of item text, and each row shows a
 * selected or default icon depending on whether its text is in the set. updateSelect toggles one
 * entry and redraws. setSelect swaps in a caller's set without redrawing, and getSelect returns
 * the live set.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.util.HashSet;

public class ChooseClaimAdapter extends BaseAbsAdapter<String> {
	/**
	 * Keyed by text, so two identical items are selected or cleared together.
	 */
	private HashSet<String> mSelect = new HashSet<String>();

	public ChooseClaimAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.choose_claim_item, null);
			holder.mAddressTv = (TextView) convertView
					.findViewById(R.id.name_tv);
			holder.mIsSelectedIv = (ImageView) convertView
					.findViewById(R.id.isSelected_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String addressContext = mDataSource.get(position);
		holder.mAddressTv.setText(addressContext);

		if (mSelect.contains(addressContext)) {
			holder.mIsSelectedIv
					.setImageResource(R.drawable.choose_address_selected_ic_new);
		} else {
			holder.mIsSelectedIv
					.setImageResource(R.drawable.choose_address_default_ic_new);
		}
		return convertView;
	}

	/**
	 * Toggles membership. For example, calling it with "A" twice adds "A" and then removes it, and
	 * each call redraws the list.
	 */
	public void updateSelect(String select) {
		if (mSelect.contains(select))
			mSelect.remove(select);
		else
			mSelect.add(select);
		notifyDataSetChanged();
	}

	/**
	 * A null argument is ignored. The caller's set is stored as the selection itself, and no
	 * redraw happens, so the caller must refresh the list.
	 */
	public void setSelect(HashSet<String> select) {
		if (select != null)
			this.mSelect = select;
	}

	/**
	 * Returns the stored set itself, so the caller's edits show after the next redraw.
	 */
	public HashSet<String> getSelect() {

		return mSelect;
	}

	private class ViewHolder {
		private TextView mAddressTv;
		private ImageView mIsSelectedIv;
	}

}
