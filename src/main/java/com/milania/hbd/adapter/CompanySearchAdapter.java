/*
 * Shows InvoiceRowSet entries by title in a popup list. Tapping a row passes the title and the
 * entry itself to an OnSearchCompanyListener, if one is set. getDataSource exposes the backing
 * list for callers to read or change.
 */
package com.milania.hbd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hbd.model.InvoiceRowSet;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class CompanySearchAdapter extends BaseAbsAdapter<InvoiceRowSet> {

	private OnSearchCompanyListener mSearchListener;

	public CompanySearchAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.home_search_pop_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click handler captures this row's entry.
		final InvoiceRowSet resp = mDataSource.get(position);
		holder.tvName.setText(resp.getTitle_name());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setting it after binding still takes
				// effect.
				if (mSearchListener != null) {
					mSearchListener
							.onSearchCompany(resp.getTitle_name(), resp);
				}

			}
		});
		return convertView;
	}

	public void setListener(OnSearchCompanyListener listener) {
		this.mSearchListener = listener;
	}

	/**
	 * Returns the backing list itself, not a copy. Changes made through it need
	 * notifyDataSetChanged before they show.
	 */
	public List<InvoiceRowSet> getDataSource() {
		return mDataSource;
	}

	private class ViewHolder {
		private TextView tvName;
	}

	public interface OnSearchCompanyListener {
		public void onSearchCompany(String company,InvoiceRowSet resp);
	}
}
