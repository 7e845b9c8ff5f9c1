/*
 * Binds each ToShopOrderFood in the adapter's data list to a reused row view. The item's status
 * decides the row's shape: a header shows only the title, a footer shows only the order-wide
 * remark, and any other row shows name, quantity, price, remarks and a tag label. The tag label
 * and its divider appear only on the first row of a run of rows that share a tag name, which is
 * found by comparing each row with the one before it. Row buttons do no work themselves; each
 * posts the row's item to the Handler given at construction under code 311, 312 or 313, and the
 * owner of that Handler acts on it.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.model.ToShopOrderFood;
import com.milania.hbd.util.DecimalFormatUtils;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.MoneyUtil;

public class ToShopOrderDetailAdapter extends BaseAbsAdapter<ToShopOrderFood> {

	/**
	 * Receives every button message from getView; the click listeners read this field, so it must
	 * be non-null before any row button is tapped.
	 */
	Handler handler;

	public ToShopOrderDetailAdapter(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A row is inflated only once and its child views are cached in a ViewHolder kept as the
		// view's tag. Because views are recycled, most later steps set visibility both ways rather
		// than relying on layout defaults.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.to_shop_order_detail_item, null);

			holder.mOrderDetailNameTv = (TextView) convertView.findViewById(R.id.orderDetailName_tv);
			holder.mNumberTv = (TextView) convertView.findViewById(R.id.number_tv);
			holder.totalPriceTv = (TextView) convertView.findViewById(R.id.totalPrice_tv);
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
			holder.line_ll = (RelativeLayout) convertView.findViewById(R.id.line_ll);
			holder.line_rl_remart = (RelativeLayout) convertView.findViewById(R.id.line_rl_remart);
			holder.remark_ll_ = (LinearLayout) convertView.findViewById(R.id.remark_ll_);
			holder.tag_line = (ImageView) convertView.findViewById(R.id.tag_line);
			holder.tv_food_tag_remark = (TextView) convertView.findViewById(R.id.tv_food_tag_remark);
			holder.tv_tag_remark = (TextView) convertView.findViewById(R.id.tv_tag_remark);
			holder.line_head = (ImageView) convertView.findViewById(R.id.line_head);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Everything below rebinds from scratch for this position, since convertView may still
		// hold another item's text, listeners and visibilities.
		ToShopOrderFood food = mDataSource.get(position);

		// The quantity shows a multiplication sign before the item count, and getAutoDecimal
		// formats that count using the item's spu type.
		holder.mNumberTv.setText(String.format("×" +DecimalFormatUtils.getAutoDecimal(food.getItem_number(),food.getSpu_type())));


		holder.mOrderDetailNameTv.setText(food.getFood_name());
		// The price is turned into a string, passed through MoneyUtil.convertDecimal, and then
		// inserted into the format_money string resource.
		holder.totalPriceTv.setText(String.format(mContext.getString(R.string.format_money), MoneyUtil.convertDecimal(String.valueOf(food.getPrice()))));

		// Only one trailing full-width period is removed before the remark prefix is added, so
		// "少辣。" shows as "备注：少辣" and "好。。" shows as "备注：好。".
		if (!TextUtils.isEmpty(food.getMessage())) {
			String remar=food.getMessage();
			if(remar.endsWith("。")){
				remar=remar.substring(0, remar.length()-1);
			}
			holder.mRemarkPormptTv.setText("备注：" + remar);
			holder.remark_ll_.setVisibility(View.VISIBLE);
		} else {
			holder.remark_ll_.setVisibility(View.GONE);
		}

		// The tag message is trimmed before the period check, so " 加冰。 " becomes "加冰". A non-empty
		// message does not make the remark views visible here; the tag-group block below decides
		// that.
		if(!TextUtils.isEmpty(food.getTag_message())){
			String tag_remark = mDataSource.get(position).getTag_message().toString().trim();
			if(tag_remark.endsWith("。")){
				tag_remark = tag_remark.substring(0,tag_remark.length()-1);
			}
			holder.tv_food_tag_remark.setText(tag_remark);
		}else{
			holder.tv_food_tag_remark.setVisibility(View.GONE);
			holder.tv_tag_remark.setVisibility(View.GONE);
		}

		/******************************
		 * 				标题
		 ********************************/
		
		/**
		 * 1.标题
		 */
		holder.titleView.setVisibility(food.getStatus() == ToShopOrderFood.PUBLIS_STATUS_HEADER ? View.VISIBLE : View.GONE);
		// The title text is fixed and does not depend on the item; only header rows show it.
		holder.mTitleTv.setText("加菜");

		// The label reads as the name followed by the count in brackets, for example "Drinks" and
		// 3 give "Drinks(3)". It is blank when the name is empty or the count is 0.
		if(!TextUtils.isEmpty(food.getTag_name()) && food.getTag_number() != 0){
			holder.mTvFoodTag.setText(food.getTag_name()+"("+food.getTag_number()+")");
		}else{
			holder.mTvFoodTag.setText("");
		}
		
		// Only confirmed items show this line.
		if(food.isIs_confirm()){
			holder.line_ll.setVisibility(View.VISIBLE);
		}else{
			holder.line_ll.setVisibility(View.GONE);
		}
		
		/**
		 * 2.内容
		 */
		holder.mContentView.setVisibility(food.getStatus() == ToShopOrderFood.PUBLIS_STATUS_HEADER || food.getStatus() == ToShopOrderFood.PUBLIS_STATUS_FOOTER ? View.GONE : View.VISIBLE);
		// The tag-group block below may override this for rows that do not start a tag group.
		holder.line_head.setVisibility(food.getStatus() ==ToShopOrderFood.PUBLIS_STATUS_DEFAULT?View.VISIBLE:View.GONE);

		/**
		 * 3.底部
		 */
		holder.mFooterView.setVisibility(food.getStatus() == ToShopOrderFood.PUBLIS_STATUS_FOOTER ? View.VISIBLE : View.GONE);
		// On a footer row, the footer view, its divider and its remark line appear only when the
		// order-wide message is non-empty, so a footer with no remark collapses completely.
		// Non-footer rows always hide the divider and remark line.
		if(food.getStatus() == ToShopOrderFood.PUBLIS_STATUS_FOOTER){
			if(!TextUtils.isEmpty(food.getAll_message())){
				holder.mFooterView.setVisibility(View.VISIBLE);
				holder.mFooterRemarkTv.setText("备注：" + food.getAll_message());
				holder.tag_line.setVisibility(View.VISIBLE);
				holder.line_rl_remart.setVisibility(View.VISIBLE);
			}else{
				holder.mFooterView.setVisibility(View.GONE);
				holder.tag_line.setVisibility(View.GONE);
				holder.line_rl_remart.setVisibility(View.GONE);
			}
		}else{
			holder.line_rl_remart.setVisibility(View.GONE);
			holder.tag_line.setVisibility(View.GONE);
		}
		
		// The mark is shown when isState is false; the same flag controls the action buttons
		// below.
		holder.mMarkTv.setVisibility(food.isState() ? View.GONE : View.VISIBLE);
		
		// Show the tag header only on the first item of each tag group
		if(position == 0){
			// On the first row, a header hides every tag view. Any other first row always shows
			// the tag label and divider, and shows the tag remark only when the tag message is
			// non-empty.
			if(food.getStatus() == ToShopOrderFood.PUBLIS_STATUS_HEADER){
				holder.mTvFoodTag.setVisibility(View.GONE);
				holder.line_head.setVisibility(View.GONE);
				holder.tv_food_tag_remark.setVisibility(View.GONE);
				holder.tv_tag_remark.setVisibility(View.GONE);
			}else{
				holder.mTvFoodTag.setVisibility(View.VISIBLE);
				holder.line_head.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(food.getTag_message())){
					holder.tv_food_tag_remark.setVisibility(View.VISIBLE);
					holder.tv_tag_remark.setVisibility(View.VISIBLE);
				}
			}
		}else if(position > 0){
			// Later rows first hide all tag views and show them again only when this row starts a
			// new group. That means its tag name is non-empty and the previous row's name is empty
			// or different. With tags A, A, B, the second row stays hidden and the third shows its
			// label.
			holder.mTvFoodTag.setVisibility(View.GONE);
			holder.line_head.setVisibility(View.GONE);
			holder.tv_food_tag_remark.setVisibility(View.GONE);
			holder.tv_tag_remark.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(food.getTag_name())){
				if(TextUtils.isEmpty(mDataSource.get(position - 1).getTag_name())){
					holder.mTvFoodTag.setVisibility(View.VISIBLE);
					holder.line_head.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(food.getTag_message())){
						holder.tv_food_tag_remark.setVisibility(View.VISIBLE);
						holder.tv_tag_remark.setVisibility(View.VISIBLE);
					}
				}else if(food.getTag_name().equals(mDataSource.get(position - 1).getTag_name())){
					holder.mTvFoodTag.setVisibility(View.GONE);
					holder.line_head.setVisibility(View.GONE);
					holder.tv_food_tag_remark.setVisibility(View.GONE);
					holder.tv_tag_remark.setVisibility(View.GONE);
				}else{
					holder.mTvFoodTag.setVisibility(View.VISIBLE);
					holder.line_head.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(food.getTag_message())){
						holder.tv_food_tag_remark.setVisibility(View.VISIBLE);
						holder.tv_tag_remark.setVisibility(View.VISIBLE);
					}
				}
			}
		}


		// Resetting the buttons on every bind stops a visible button or a listener from a recycled
		// row carrying over to this item.
		holder.delete_btn.setText("减单");
		holder.delete_btn.setVisibility(View.GONE);
		holder.delete_btn.setOnClickListener(null);
		holder.qucanBtn.setVisibility(View.GONE);
		holder.qucanTx.setVisibility(View.GONE);

		// Only items with isState true get action buttons. Action 1 shows the delete button, which
		// posts 311. Action 2 shows the notify button, which posts 312 and reads "再次通知" when
		// remind_state is "1" and "通知取餐" otherwise. Any other action shows no button.
		if (food.isState()) {
			switch (food.getAction()) {
				case 1:
					holder.delete_btn.setVisibility(View.VISIBLE);
					holder.delete_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The item is read from mDataSource when the button is clicked, not
							// when the row is bound, so the message carries whatever item sits at
							// this position at click time.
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
		// This runs after the switch and takes over the delete button. It relabels the button,
		// shows it even when isState is false, and replaces any 311 listener with one that posts
		// 313.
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
	 * Holds the row's child views; its fields are set only when a new row is inflated and are read
	 * on every later bind.
	 */
	private class ViewHolder {
		private TextView mOrderDetailNameTv;
		private TextView mNumberTv;
		private TextView totalPriceTv;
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
		private RelativeLayout line_ll;
		private RelativeLayout line_rl_remart;
		private LinearLayout remark_ll_;
		private ImageView tag_line;

		private TextView tv_food_tag_remark;
		private TextView tv_tag_remark;
		private ImageView line_head;
	}
}
