/*
 * Supplies the rows for a spinner of tables. Each table is shown as its home and desk joined by a
 * hyphen, or as the desk alone when home is null.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hbd.model.TableResponse;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

public class RotaryTablesSpinnerAdapter extends BaseAbsAdapter<TableResponse> {

	public RotaryTablesSpinnerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are reused through a ViewHolder kept in the view's tag, so findViewById runs only
		// when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.rotary_tables_spinner_item,
					null);
			holder.mTextView = (TextView) convertView
					.findViewById(R.id.table_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TableResponse book = mDataSource.get(position);
		// For example, home A with desk 3 shows A-3, and a null home shows only the desk.
		if (book.getHome() != null) {
			holder.mTextView.setText(book.getHome() + "-" + book.getDesk());
		}else{
			holder.mTextView.setText(book.getDesk());
		}
		return convertView;
	}
}
