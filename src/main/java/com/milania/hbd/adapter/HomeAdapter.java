/*
 * Backs a draggable grid of HomeType entries, each with an image, a name and a count badge, and
 * implements the DragGridBaseAdapter methods. reorderItems moves one entry within mDataSource, and
 * setHideItem marks which position is drawn invisible and redraws the grid. When setHideItem
 * receives -1, the adapter joins each entry's type with commas and passes that string and the list
 * to the registered OnUpdateLocationListener.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milania.hbd.model.HomeType;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.util.Collections;
import java.util.List;

public class HomeAdapter extends BaseAbsAdapter<HomeType> implements DragGridBaseAdapter {
	private TextView numTx, typeTx;
	private ImageView typeImg;
	private LinearLayout typeLy;
	//用于记录拖动的条目的位置 
	private int mHidePosition = -1;

	public HomeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, so the INVISIBLE set below cannot carry over to another
		// position.
		convertView = mInflater.inflate(R.layout.home_type_item, null);
		typeTx = (TextView) convertView.findViewById(R.id.home_type_tx);
		typeImg = (ImageView) convertView.findViewById(R.id.home_type_img);
		typeLy = (LinearLayout) convertView.findViewById(R.id.home_type_ly);
		numTx = (TextView) convertView.findViewById(R.id.news_tx);

		HomeType bean = mDataSource.get(position);
		typeImg.setImageResource(bean.getImgId());
		typeTx.setText(bean.getTypeNme());
		// The badge shows only positive counts, e.g. 5 shows "5" and 0 hides the badge.
		if (bean.getNum() > 0) {
			numTx.setText(bean.getNum() + "");
			numTx.setVisibility(View.VISIBLE);
		} else {
			numTx.setVisibility(View.GONE);
		}

		if (position == mHidePosition) {
			convertView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		// Moves the entry by adjacent swaps. For example, moving index 0 to 2 in [A,B,C,D] gives
		// [B,A,C,D], then [B,C,A,D], and the final set writes A back into slot 2. Equal positions
		// make no swaps.
		HomeType temp = mDataSource.get(oldPosition);
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(mDataSource, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(mDataSource, i, i - 1);
			}
		}
		mDataSource.set(newPosition, temp);
	}

	@Override
	public void setHideItem(int hidePosition) {
		// -1 triggers reporting of the current order before the hide index is cleared; e.g.
		// entries with types 3, 1 and 2 produce "3,1,2".
		if(hidePosition == -1){
			StringBuffer sb = new StringBuffer();
			for(int i=0;i<mDataSource.size();i++){
				sb.append(mDataSource.get(i).getType());
				if(i != (mDataSource.size()-1)){
					sb.append(",");
				}
			}
			if(onUpdateLocationListener != null){
				onUpdateLocationListener.getUpdateLocation(sb.toString(), mDataSource);
			}
		}
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	private OnUpdateLocationListener onUpdateLocationListener;

	/**
	 * Registers the listener that setHideItem calls when it receives -1; passing null stops the
	 * callback.
	 */
	public void SetOnUpdateFoodStateListener(
			OnUpdateLocationListener onUpdateLocationListener) {
		this.onUpdateLocationListener = onUpdateLocationListener;
	}

	public interface OnUpdateLocationListener {
		void getUpdateLocation(String customId,List<HomeType> list);
	}


}
