/*
 * Binds ToShopOrderFood items to a simpler row layout using the same header, content and footer
 * split by status. The quantity shows a unit. The tag label shows only the tag name, with no count
 * or tag remark, and only on the first row of each run of equal tag names. A footer row shows the
 * item's own message. Buttons post the item to the Handler under codes 311, 312 and 313, exactly
 * as in the detailed adapter.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milania.hbd.model.ToShopOrderFood;
import com.milania.hbd.util.DecimalFormatUtils;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.MoneyUtil;

public class ToShopOrderDetailAdapter1 extends BaseAbsAdapter<ToShopOrderFood> {

	Handler handler;

	public ToShopOrderDetailAdapter1(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// New rows are inflated and cached in the holder; recycled rows reuse the holder stored in
		// their tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.to_shop_order_detail_item1, null);

			holder.mOrderDetailNameTv = (TextView) convertView.findViewById(R.id.orderDetailName_tv);
			holder.mNumberTv = (TextView) convertView.findViewById(R.id.number_tv);
			holder.totalPriceTv = (TextView) convertView.findViewById(R.id.totalPrice_tv);
			holder.mRemarkTv = (TextView) convertView.findViewById(R.id.remark_tv);

			holder.mMarkTv = (ImageView) convertView.findViewById(R.id.mark_iv);

			holder.titleView = convertView.findViewById(R.id.title_ll);
			holder.mFooterRemarkTv = (TextView) convertView.findViewById(R.id.title_remark_tv);
			holder.mContentView = convertView.findViewById(R.id.content_ll);
			holder.mRemarkPormptTv = (TextView) convertView.findViewById(R.id.remark_prompt_tv);
			holder.mFooterView = convertView.findViewById(R.id.bottom_ll);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.mTvFoodTag = (TextView) convertView.findViewById(R.id.tv_food_tag);

			holder.delete_btn = (Button) convertView.findViewById(R.id.delete_btn);
			holder.qucanBtn = (Button) convertView.findViewById(R.id.qucan_btn);
			holder.qucanTx = (TextView) convertView.findViewById(R.id.qucan_tx);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ToShopOrderFood food = mDataSource.get(position);

		// The unit text is added after the formatted count, and "份" is used when spu_unit is
		// empty. If getAutoDecimal returns "2" and the unit is "瓶", the row shows "2瓶".
		holder.mNumberTv.setText(String.format("%s"+(TextUtils.isEmpty(food.getSpu_unit())?"份":food.getSpu_unit()), DecimalFormatUtils.getAutoDecimal(food.getItem_number(),food.getSpu_type())));

		holder.mOrderDetailNameTv.setText(food.getFood_name());
		holder.totalPriceTv.setText(String.format(mContext.getString(R.string.format_money), MoneyUtil.convertDecimal(String.valueOf(food.getPrice()))));
		// The raw message is set first so that an empty message also clears text left in a
		// recycled row; a non-empty message is then replaced with the "备注：" form.
		holder.mRemarkTv.setText(food.getMessage());

		if (!TextUtils.isEmpty(food.getMessage())) {
			holder.mRemarkTv.setText("备注：" + food.getMessage());
		}

		/******************************
		 * 				标题
		*/

		/**
		 * 1.标题
		 */
		holder.titleView.setVisibility(food.getStatus() == ToShopOrderFood.PUBLIS_STATUS_HEADER ? View.VISIBLE : View.GONE);
		holder.mTitleTv.setText("加单");

		/**
		 * 2.内容
		 */
		holder.mContentView.setVisibility(food.getStatus() == ToShopOrderFood.PUBLIS_STATUS_HEADER || food.getStatus() == ToShopOrderFood.PUBLIS_STATUS_FOOTER ? View.GONE : View.VISIBLE);

		/**
		 * 3.底部
		 */
		holder.mFooterView.setVisibility(food.getStatus() == ToShopOrderFood.PUBLIS_STATUS_FOOTER ? View.VISIBLE : View.GONE);
		// A footer row's remark comes from the item's message field, not from a separate
		// order-wide field.
		if(food.getStatus() == ToShopOrderFood.PUBLIS_STATUS_FOOTER){
			holder.mFooterRemarkTv.setText("备注：" + food.getMessage());
		}

		holder.mMarkTv.setVisibility(food.isState() ? View.GONE : View.VISIBLE);

		// INVISIBLE, unlike GONE, keeps the prompt's space in the layout, so rows line up whether
		// or not they have a remark.
		holder.mRemarkPormptTv.setVisibility(TextUtils.isEmpty(food.getMessage())?View.INVISIBLE:View.VISIBLE);

		// Only null is checked here; an empty name also ends up as an empty label.
		if(food.getTag_name()!=null){
			holder.mTvFoodTag.setText(food.getTag_name());
		}else{
			holder.mTvFoodTag.setText("");
		}
		// Show the tag header only on the first item of each tag group
		if(position == 0){
			// On the first row the label is hidden only for a header and shown otherwise, even
			// when the name is empty.
			if(food.getStatus() == ToShopOrderFood.PUBLIS_STATUS_HEADER){
				holder.mTvFoodTag.setVisibility(View.GONE);
			}else{
				holder.mTvFoodTag.setVisibility(View.VISIBLE);
			}
		}else if(position > 0){
			// A later row shows its label only when its tag name is non-empty and differs from the
			// previous row's name, or the previous name is empty.
			holder.mTvFoodTag.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(food.getTag_name())){
				if(TextUtils.isEmpty(mDataSource.get(position - 1).getTag_name())){
					holder.mTvFoodTag.setVisibility(View.VISIBLE);
				}else if(food.getTag_name().equals(mDataSource.get(position - 1).getTag_name())){
					holder.mTvFoodTag.setVisibility(View.GONE);
				}else{
					holder.mTvFoodTag.setVisibility(View.VISIBLE);
				}
			}

		}


		// The buttons are reset before the action checks so that state from a recycled row never
		// reaches this item.
		holder.delete_btn.setText("减单");
		holder.delete_btn.setVisibility(View.GONE);
		holder.delete_btn.setOnClickListener(null);
		holder.qucanBtn.setVisibility(View.GONE);
		holder.qucanTx.setVisibility(View.GONE);

		if (food.isState()) {
			switch (food.getAction()) {
				case 1:
					holder.delete_btn.setVisibility(View.VISIBLE);
					holder.delete_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handler.obtainMessage(311, mDataSource.get(position)).sendToTarget();
						}
					});
					break;
				case 2:
					holder.qucanBtn.setVisibility(View.VISIBLE);
					if (food.getRemind_state() != null && food.getRemind_state().equals("1")) {
						holder.qucanBtn.setText("再次通知");
					} else {
						holder.qucanBtn.setText("通知取餐");
					}
					holder.qucanBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handler.obtainMessage(312, mDataSource.get(position)).sendToTarget();
						}
					});
					break;
			}
		}
		// Running after the switch, this takes over the delete button with the cancel label and a
		// 313 listener, whatever isState is.
		if (food.isActioncancel()) {
			holder.delete_btn.setText("取消减单");
			holder.delete_btn.setVisibility(View.VISIBLE);
			holder.delete_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(313, mDataSource.get(position)).sendToTarget();
				}
			});
		}
		return convertView;
	}

	/**
	 * Within this file, this nested holder shadows the package-level ViewHolder class.
	 */
	private class ViewHolder {
		private TextView mOrderDetailNameTv;
		private TextView mNumberTv;
		private TextView totalPriceTv;

		private TextView mRemarkTv;
		private ImageView mMarkTv;

		private View titleView;
		private TextView mFooterRemarkTv;
		private View mContentView;
		private TextView mRemarkPormptTv;
		private View mFooterView;
		private TextView mTitleTv;

		private TextView mTvFoodTag;

		private Button delete_btn;
		private Button qucanBtn;
		private TextView qucanTx;


	}
}
