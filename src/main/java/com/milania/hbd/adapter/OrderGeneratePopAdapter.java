/*
 * Binds the per-table list of ordered dishes, and lets each row's count be raised, lowered,
 * deleted or typed in, or a remark opened. Counts live in two places: the row objects in
 * mDataSource, and the buy map that FoodSelectCommon keeps for tableId, keyed by dish id. Every
 * change writes the row object first and then pushes it through updateBuyNum or removeCommResp.
 * After a change the adapter redraws and calls sendTotal, which hands the map's entry, or else the
 * row itself, to the OnGenerateOrderListener. A typed count is committed by FocusChange when the
 * field loses focus, or by MyOnkeyListener on back, enter or an unknown key code.
 */
package com.milania.hbd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.listener.OnGenerateOrderListener;
import com.milania.hbd.model.CommodityResponse;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.MoneyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 已点列表适配器
 * 
 */
@SuppressLint("UseSparseArrays")
public class OrderGeneratePopAdapter extends BaseAbsAdapter<CommodityResponse> {
	/**
	 * Shared store of per-table selections, read through getCommsBuyMap(tableId) and written
	 * through updateBuyNum. tableId picks the table on every call.
	 */
	private FoodSelectCommon mFoodSelCommon;
	/**
	 * Receives count changes and remark requests. It may stay null, and then those callbacks are
	 * skipped.
	 */
	private OnGenerateOrderListener mListener;
	private String tableId;
	/**
	 * index and isLast record the row the reduce button last brought to zero. FocusChange clears
	 * isLast when a later row's edit is committed to its own position.
	 */
	private int index;
	private boolean isLast;
	
	
	public OrderGeneratePopAdapter(Context context,String tableId) {
		super(context);
		mFoodSelCommon = FoodSelectCommon.getInstance(context);
		this.tableId = tableId;
		
	}

	public List<String> mRemarkList = new ArrayList<String>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		/** 加载UI */
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_generate_pop_item,
					null);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tv_claim_content = (TextView) convertView
					.findViewById(R.id.tv_claim_content);
			holder.mBuyNumberBtn = (EditText) convertView
					.findViewById(R.id.btnBuyNumber);
			holder.ibAdd = (ImageButton) convertView.findViewById(R.id.ibAdd);
			holder.ibReduce = (ImageButton) convertView
					.findViewById(R.id.ibReduce);
			holder.mDeleteBtn = (ImageButton) convertView
					.findViewById(R.id.delete_ib);
			holder.tv_food_tag = (TextView) convertView
					.findViewById(R.id.tv_food_tag);
			holder.img_claim = (TextView) convertView
					.findViewById(R.id.img_claim);
			holder.tv_food_tag_remark = (TextView) convertView
					.findViewById(R.id.tv_food_tag_remark);
			holder.mLayoutTagName = (RelativeLayout) convertView
					.findViewById(R.id.sure_item_tagName);
			holder.mLayoutAdd = (LinearLayout) convertView
					.findViewById(R.id.sure_item_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/** 加载数据 */
		final CommodityResponse resp = mDataSource.get(position);
		final String id = resp.getId();

		// The group header sums the counts of every row with this tag, not only adjacent rows:
		// rows tagged "A" with counts 2 and 3 show "A(5)". Each bind rescans the whole list.
		if (resp.getTag_name() != null) {

			int tag_num = 0;
			for (int i = 0; i < mDataSource.size(); i++) {
				CommodityResponse c = mDataSource.get(i);
				if (resp.getTag_name().equals(c.getTag_name())) {
					tag_num += c.getBuyNumber();
				}
			}

			holder.tv_food_tag.setText(resp.getTag_name() + "(" + tag_num
					+ ")");
		} else {
			holder.tv_food_tag.setText("");
		}

		// A header is shown at the first row, and wherever a non-empty tag differs from the
		// previous row's tag or the previous row has no tag. A row without a tag is never given a
		// header unless it is the first row.
		if (position == 0) {
			holder.mLayoutTagName.setVisibility(View.VISIBLE);
		} else if (position > 0) {
			holder.mLayoutTagName.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(resp.getTag_name())) {
				if (TextUtils
						.isEmpty(mDataSource.get(position - 1).getTag_name())) {
					holder.mLayoutTagName.setVisibility(View.VISIBLE);
				} else {
					if (resp.getTag_name().equals(
							mDataSource.get(position - 1).getTag_name())) {
						holder.mLayoutTagName.setVisibility(View.GONE);
					} else {
						holder.mLayoutTagName.setVisibility(View.VISIBLE);
					}
				}

			}
		}

		// 备注信息添加
		if (!TextUtils.isEmpty(resp.getInputMessage())) {
			// One trailing full stop "。" is removed before display. The same is done for the tag
			// message below, after trimming.
			String string = resp.getInputMessage();
			if (string.endsWith("。")) {
				string = string.substring(0, string.length() - 1);
			}
			holder.tv_claim_content.setText(string);

		} else {
			holder.tv_claim_content.setText("请您输入备注信息");
		}

		if (TextUtils.isEmpty(mDataSource.get(position).getTag_message())) {
			holder.tv_food_tag_remark.setVisibility(View.GONE);
		} else {
			String tag_message = mDataSource.get(position).getTag_message()
					.toString().trim();
			if (tag_message.endsWith("。")) {
				tag_message = tag_message.substring(0, tag_message.length() - 1);
			}
			holder.tv_food_tag_remark.setText("备注:" + tag_message);
			holder.tv_food_tag_remark.setVisibility(View.VISIBLE);
		}

		// The price goes through MoneyUtil.convertDecimal and is then placed into the format_money
		// string resource.
		holder.tvPrice.setText(String.format(mContext
				.getString(R.string.format_money), MoneyUtil.convertDecimal(String
				.valueOf(resp.getPrice()))));
		holder.tvName.setText(resp.getFood_name());
		holder.mBuyNumberBtn.setText(String.valueOf(resp.getBuyNumber()));
		// Listeners are rebuilt on every bind, so a recycled row acts on its current position and
		// not on the one it was first created for.
		holder.mBuyNumberBtn.setOnFocusChangeListener(new FocusChange(position,holder));
		holder.mBuyNumberBtn.setOnKeyListener(new MyOnkeyListener(holder,position));
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The buy map is fetched at click time, so the counts read here include changes
				// made from other rows since the bind.
				Map<String, CommodityResponse> comm = mFoodSelCommon.getCommsBuyMap(tableId);
				switch (v.getId()) {
				// 减少
				case R.id.ibReduce:
					// A dish that is absent from the map, or already at zero, makes the reduce tap
					// return at once and leaves the keyboard as it is.
					if (comm.containsKey(id) && comm.get(id).getBuyNumber() != 0) {
						// 这个数量调整应该转移到商品选择类中
						int buyNum = comm.get(id).getBuyNumber();
					
						if (buyNum > 0) {
							// A drop from 1 to 0 records this row in index and isLast for
							// FocusChange to read.
							if (buyNum - 1 == 0) {
								isLast = true;
								index = position;
							}
							
							resp.setBuyNumber(buyNum - 1);
							mFoodSelCommon.updateBuyNum(resp, tableId);
							notifyDataSetChanged();
							sendTotal(position);
						}if(buyNum == 0){
							resp.setBuyNumber(0);
							mFoodSelCommon.removeCommResp(resp, tableId);
							sendTotal(position);
							notifyDataSetChanged();
						}
						
					} else {
						return;
					}
					((InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(v.getWindowToken(), 0);

					break;
				// 添加
				case R.id.ibAdd:
					// The 9999 ceiling is checked against the row's count. The new value is the
					// map's count plus one, or 1 when the dish is not in the map.
					if (resp.getBuyNumber() >= 9999) {
						return;
					}
					int buyNum = 0;
					if (comm.containsKey(id)) {
						buyNum = comm.get(id).getBuyNumber();
					}
					resp.setBuyNumber(buyNum + 1);
					mFoodSelCommon.updateBuyNum(resp, tableId);
					notifyDataSetChanged();
					sendTotal(position);

					((InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(v.getWindowToken(), 0);

					break;
				// 删除
				case R.id.delete_ib:
					// Delete stores zero through updateBuyNum and reports the row object itself,
					// skipping sendTotal.
					CommodityResponse comm_de = mDataSource.get(position);
					
					comm_de.setBuyNumber(0);
					mFoodSelCommon.updateBuyNum(comm_de, tableId);
					notifyDataSetChanged();
					if (mListener != null) {
						mListener.selectProcess(position, comm_de);
					}
					break;
				// Both remark entry points pass the row to toRemarkActivity: 1 for the add-remark
				// area and 2 for the claim label. Name and price taps also reach this listener but
				// match no case.
				case R.id.sure_item_add: {
					CommodityResponse comm_add = mDataSource.get(position);
					if (mListener != null) {
						mListener.toRemarkActivity(position, comm_add, 1);
					}
				}
					break;
				case R.id.img_claim: {
					CommodityResponse comm_add = mDataSource.get(position);
					if (mListener != null) {
						mListener.toRemarkActivity(position, comm_add, 2);
					}
				}
					break;
				default:
					break;
				}
			}
		};
		holder.ibAdd.setOnClickListener(clickListener);
		holder.ibReduce.setOnClickListener(clickListener);
		holder.mDeleteBtn.setOnClickListener(clickListener);
		holder.tvName.setOnClickListener(clickListener);
		holder.tvPrice.setOnClickListener(clickListener);
		holder.mLayoutAdd.setOnClickListener(clickListener);
		holder.img_claim.setOnClickListener(clickListener);
		return convertView;
	}

	/**
	 * Reports the map's entry for the row's dish when one exists, otherwise the row object.
	 * Nothing is sent when no listener is set.
	 */
	private void sendTotal(int position) {
		if (mListener != null) {
			CommodityResponse amount = null;
			CommodityResponse comm = mDataSource.get(position);
			if (mFoodSelCommon.getCommsBuyMap(tableId).containsKey(
					comm.getId())) {
				amount = mFoodSelCommon.getCommsBuyMap(tableId).get(
						comm.getId());
			} else {
				amount = comm;
			}
			mListener.selectProcess(position, amount);
		}
	}

	public void setListener(OnGenerateOrderListener mListener) {
		this.mListener = mListener;
	}

	public List<CommodityResponse> getDataSource() {
		return mDataSource;
	}

	private class ViewHolder {
		private TextView tvPrice;
		private TextView tvName;
		private TextView tv_claim_content;
		private EditText mBuyNumberBtn;
		private ImageButton ibAdd;
		private ImageButton mDeleteBtn;
		private ImageButton ibReduce;
		private TextView tv_food_tag;
		private TextView img_claim;
		private TextView tv_food_tag_remark;
		private RelativeLayout mLayoutTagName;
		private LinearLayout mLayoutAdd;
	
	
	}
	
	/**
	 * 失去焦点时改变数量
	 */
	class FocusChange implements View.OnFocusChangeListener {
		/** View持有者 */
		private ViewHolder mHolder;
		private int position;
		
		public FocusChange(int position,ViewHolder holder) {
			this.position = position;
			mHolder = holder;
			
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only the loss of focus commits a count. Gaining focus does nothing.
			if (!hasFocus) {
				if (mDataSource == null || mDataSource.size() <= 0) {
					return;
				} else {
					
					String num = mHolder.mBuyNumberBtn.getText().toString()
							.trim();
					//获取当前商品对象，用于输入框与本来数量一致时获取
					if(mDataSource.size()-1 < position){
						position -=1;
					}
					//EditText输入框的结果为空或者为0
					if(TextUtils.isEmpty(num) || num.equals("0") || num.length() > 9){			
						Toast.makeText(mContext, "您输入的数量无效，请重新输入", Toast.LENGTH_SHORT).show();
						mHolder.mBuyNumberBtn.setText(String.valueOf(mDataSource.get(position).getBuyNumber()));
						mHolder.mBuyNumberBtn.clearFocus();
						return;
					}
					//将EditText中的内容转为整数
					int number = Integer.parseInt(num);
					
					//当前商品position对应的数量与EditText中获取相同
					if(mDataSource.get(position).getBuyNumber() == number){
						mHolder.mBuyNumberBtn.clearFocus();
						return;
					}
					
					// Both branches write and report the count the same way. The first also clears
					// isLast when this row lies after the row last reduced to zero.
					if(isLast && index < position ){
						mDataSource.get(position).setBuyNumber(number);
						mFoodSelCommon.updateBuyNum(mDataSource.get(position), tableId);
						mHolder.mBuyNumberBtn.clearFocus();
						
						notifyDataSetChanged();
						sendTotal(position);
						isLast = false;
					}else{
						mDataSource.get(position).setBuyNumber(number);
						mFoodSelCommon.updateBuyNum(mDataSource.get(position), tableId);
						
						mHolder.mBuyNumberBtn.clearFocus();
						
						notifyDataSetChanged();
						sendTotal(position);
					}
					
				}
			}
		}

	}
	
	class MyOnkeyListener implements View.OnKeyListener {

		private ViewHolder mHolder;
		private int position;

		public MyOnkeyListener(ViewHolder holder,int position) {
			mHolder = holder;
			this.position = position;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {

			/** 回车、返回等按键时提交输入的数量 */
			if (keyCode == KeyEvent.KEYCODE_BACK
					|| keyCode == KeyEvent.KEYCODE_ENTER
					|| (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN)) {
				String num = mHolder.mBuyNumberBtn.getText().toString().trim();
				int x = 0;
				// Unlike FocusChange, empty, "0" or a number too long for an int silently keeps the
				// stored count, with no toast.
				if(TextUtils.isEmpty(num) || num.equals("0") || num.length() > 9){
					x = mDataSource.get(position).getBuyNumber();
				}else{
					x = Integer.valueOf(num);
				}
				
				// The value is written and pushed to the store even when it equals the old count.
				mDataSource.get(position).setBuyNumber(x);
				mFoodSelCommon.updateBuyNum(mDataSource.get(position),tableId);
				
				mHolder.mBuyNumberBtn.clearFocus();
				
				notifyDataSetChanged();
				sendTotal(position);
				((InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(
								mHolder.mBuyNumberBtn.getWindowToken(), 0);
				return true;
			}
			return false;
		}

	}
}
