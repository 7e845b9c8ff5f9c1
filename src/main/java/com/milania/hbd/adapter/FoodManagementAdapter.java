/*
 * Binds a list of FoodInventoryInfo rows to a name, a price and a state button, and reports each
 * button press to one optional listener. getView reuses row views through a ViewHolder kept in the
 * view tag. It picks the button label and background from the item's state ("1" or "0") and from
 * MainApplication's isMobile flag. It then installs a click handler that changes the item in place
 * before calling UpdateFoodState, which passes the whole data list and that item to the listener.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.model.FoodInventoryInfo;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.Utils;

import java.util.List;

/**
 * 
 * @类名: FoodManagementAdapter
 * @功能: 菜品管理列表适配器
 *       
 */
public class FoodManagementAdapter extends BaseAbsAdapter<FoodInventoryInfo> {
	/**
	 * Reassigned on every getView call, so it only ever refers to the row being bound at that
	 * moment.
	 */
	private ViewHolder holder = null;
	/**
	 * Optional; while null, clicks still change the item's state, but nothing outside the adapter
	 * is told.
	 */
	private OnUpdateFoodStateListener onUpdateFoodStateListener;

	public FoodManagementAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FoodInventoryInfo mFoodInventoryInfo = mDataSource.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_food_management, null);
			holder.mFoodNameTv = (TextView) convertView.findViewById(R.id.tv_food_name);
			holder.mFoodPriceTv = (TextView) convertView.findViewById(R.id.tv_food_price);
			holder.mFoodStateBtn = (Button) convertView.findViewById(R.id.btn_food_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mFoodNameTv.setText(mFoodInventoryInfo.getFood_name());
		// Price gets a yen prefix, e.g. a price of 12 shows as "￥ 12".
		holder.mFoodPriceTv.setText("￥ " + mFoodInventoryInfo.getPrice());
		
		// A state other than "1" or "0" matches neither branch, so a recycled row keeps the label
		// and background it had for its previous item.
		if(mFoodInventoryInfo.getState().equals("1")){
			holder.mFoodStateBtn.setText("下架");
			if(MainApplication.getInstance().isMobile){
				holder.mFoodStateBtn.setBackgroundResource(R.color.color_2b1002);
			}else{
				holder.mFoodStateBtn.setBackgroundResource(R.drawable.food_normal);
			}
		}else if(mFoodInventoryInfo.getState().equals("0")){
			holder.mFoodStateBtn.setText("上架");
			if(MainApplication.getInstance().isMobile){
				holder.mFoodStateBtn.setBackgroundResource(R.color.default_red);
			}else{
				holder.mFoodStateBtn.setBackgroundResource(R.drawable.food_pressed);
			}
		}

		// the button of this row, not of the last bound row
		final Button stateBtn = holder.mFoodStateBtn;
		holder.mFoodStateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An inventory of "0" blocks the change: the label is set to "上架", the background
				// is greyed, and the listener is still called with the item's state left as it
				// was.
				if(mFoodInventoryInfo.getInventory().equals("0")){
					stateBtn.setText("上架");
					stateBtn.setBackgroundResource(R.color.font_gray5);
					Utils.showToast(mContext, "菜品库存为0,不能上架");
					UpdateFoodState(mDataSource,mFoodInventoryInfo);
				}else{
					// Flips "1" to "0" or "0" to "1" on the list's own item object, so the next
					// binding of this position shows the new state; the adapter does not call
					// notifyDataSetChanged itself.
					if(mFoodInventoryInfo.getState().equals("1")){
						mFoodInventoryInfo.setState("0");
						Utils.showToast(mContext, "菜品已下架!");
					}else if(mFoodInventoryInfo.getState().equals("0")){
						mFoodInventoryInfo.setState("1");
						Utils.showToast(mContext, "菜品已上架!");
					}
					UpdateFoodState(mDataSource, mFoodInventoryInfo);
				}
			}
		});
		return convertView;
	}

	public void SetOnUpdateFoodStateListener(
			OnUpdateFoodStateListener onUpdateFoodStateListener) {
		this.onUpdateFoodStateListener = onUpdateFoodStateListener;
	}

	/**
	 * Does nothing when no listener has been registered.
	 */
	private void UpdateFoodState(List<FoodInventoryInfo> list,FoodInventoryInfo mFoodInventoryInfo) {
		if (onUpdateFoodStateListener != null) {
			onUpdateFoodStateListener.setFoodState(list,mFoodInventoryInfo);
		}
	}

	public interface OnUpdateFoodStateListener {
		void setFoodState(List<FoodInventoryInfo> list,FoodInventoryInfo mFoodInventoryInfo);
	}

	private class ViewHolder{
		private TextView mFoodNameTv, mFoodPriceTv;
		private Button mFoodStateBtn;
	}
}
