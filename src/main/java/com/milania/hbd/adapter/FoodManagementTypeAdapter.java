/*
 * Shows a list of category name strings and highlights the one row whose index was last passed to
 * setViewColor. Each getView call inflates a fresh row and sets the default look, a transparent
 * background with dark text. When the position equals the stored index, it switches that row to a
 * dark background with white text.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

/**
 * 
 * @类名: FoodManagementTypeAdapter 
 * @功能: 菜品类别适配器 
 *       
 */
public class FoodManagementTypeAdapter extends BaseAbsAdapter<String> {

	public FoodManagementTypeAdapter(Context context) {
		super(context);
	}
	private TextView mFoodTypeTv;
	private RelativeLayout mReLayout;

	/**
	 * -1 matches no position, so no row is highlighted until setViewColor is called.
	 */
	private int mViewPosition = -1;// 默认是-1  

	/**
	 * Only stores the index; rows show the new highlight once the list binds them again.
	 */
	public void setViewColor(int position) {
		this.mViewPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; each call inflates a new row.
		convertView = mInflater.inflate(R.layout.item_food_management_type, null);
		mReLayout = (RelativeLayout) convertView.findViewById(R.id.reLayout);
		mFoodTypeTv = (TextView) convertView.findViewById(R.id.tx_food_type);
		mFoodTypeTv.setText(mDataSource.get(position).toString());
		mFoodTypeTv.setTextColor(mContext.getResources().getColor(R.color.color_2b1002));
		mReLayout.setBackgroundResource(R.color.transparent);
		if(position ==  mViewPosition){
			mReLayout.setBackgroundResource(R.color.color_2b1002);
			mFoodTypeTv.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		return convertView;
	}
}
