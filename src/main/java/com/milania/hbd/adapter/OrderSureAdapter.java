/*
 * Lists the products being confirmed, one row each, where the user can change quantities, delete
 * items, pick a taste option and type a note. Quantities live in the getBuyNum map of
 * ProductSelectCommon, keyed by product id. Add, reduce and delete write the item back through
 * updateBuyNum and then report it to the OnOrderSureListener through process. Taste clicks are
 * only forwarded as codes to onTasteChoose, while the row's selection is drawn from the item's
 * radioStatus and checkSalt fields.
 */
package com.milania.hbd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.common.ProductSelectCommon;
import com.milania.hbd.listener.OnOrderSureListener;
import com.milania.hbd.model.ProductInfoResp;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class OrderSureAdapter extends BaseAbsAdapter<ProductInfoResp> {

	private OnOrderSureListener mListener;
	private ProductSelectCommon mProductCommon;

	public OrderSureAdapter(Context context) {
		super(context);
		mProductCommon = ProductSelectCommon.getInstance(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_sure_item, null);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.mBuyNumberBtn = (Button) convertView.findViewById(R.id.btnBuyNumber);
			holder.ibAdd = (ImageButton) convertView.findViewById(R.id.ibAdd);
			holder.ibReduce = (ImageButton) convertView.findViewById(R.id.ibReduce);
			holder.mDeleteBtn = (ImageButton) convertView.findViewById(R.id.delete_ib);
			holder.mBulaBtn = (Button) convertView.findViewById(R.id.btnBuLa);
			holder.mSpicyBtn = (Button) convertView.findViewById(R.id.btnSpicy);
			holder.mLaBtn = (Button) convertView.findViewById(R.id.btnLa);
			holder.mSaltBtn = (Button) convertView.findViewById(R.id.btnSalt);
			holder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.taste_lllayout);
			holder.mClaimEt = (EditText) convertView.findViewById(R.id.etClaim);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		final ProductInfoResp resp = mDataSource.get(position);
		final int id = resp.getId();
		holder.tvPrice.setText("￥" + resp.getPrice());
		holder.tvName.setText(resp.getFood_name());
		// Shows the stored quantity for this id, or 1 when the map has no entry for it yet.
		holder.mBuyNumberBtn.setText(String.valueOf(mProductCommon.getBuyNum().containsKey(id) ? mProductCommon
				.getBuyNum().get(id).getBuyNumber() : 1));
		holder.mRelativeLayout.setVisibility(resp.isShowChoose() ? View.VISIBLE : View.GONE);

		// The three taste buttons are cleared first because a recycled row may still show another
		// item's choice. A radioStatus of 1, 2 or 3 then selects one, and any other value leaves
		// none selected.
		holder.mBulaBtn.setSelected(false);
		holder.mSpicyBtn.setSelected(false);
		holder.mLaBtn.setSelected(false);

		switch (resp.getRadioStatus()) {
		case 1:
			holder.mBulaBtn.setSelected(true);
			break;
		case 2:
			holder.mSpicyBtn.setSelected(true);
			break;
		case 3:
			holder.mLaBtn.setSelected(true);
			break;
		}

		holder.mSaltBtn.setSelected(resp.isCheckSalt());

		// One listener serves every clickable view in the row and tells them apart by view id. It
		// is rebuilt on each bind, so position, id and resp refer to the item now shown.
		View.OnClickListener o = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				switch (viewId) {
				case R.id.delete_ib:
					// Delete sets the quantity to 0 instead of removing the row, and the map entry
					// is updated with that zero, which getSelectList then skips.
					ProductInfoResp respTemp = mDataSource.get(position);
					respTemp.setBuyNumber(0);
					mProductCommon.updateBuyNum(respTemp);
					if (mListener != null) {
						mListener.process(position, respTemp);
					}
					break;
				case R.id.btnBuLa:
					// Codes 1 to 3 match the radioStatus values above and 4 is the salt button;
					// the adapter itself changes no state here.
					mListener.onTasteChoose(position, 1);
					break;
				case R.id.btnSpicy:
					mListener.onTasteChoose(position, 2);
					break;
				case R.id.btnLa:
					mListener.onTasteChoose(position, 3);
					break;
				case R.id.btnSalt:
					mListener.onTasteChoose(position, 4);
					break;
				case R.id.ibAdd:
					
					// A missing entry counts as 0, so the first add gives 1; with 2 stored, add
					// sets 3 and reports it through sendTotal.
					int num = (mProductCommon.getBuyNum().containsKey(id) ? mProductCommon
							.getBuyNum().get(id).getBuyNumber() : 0);
					resp.setBuyNumber(num+1);
					mProductCommon.updateBuyNum(resp);
					sendTotal(position);
					
					break;
				case R.id.ibReduce:
					// Reduce returns early when there is no entry or the stored count is already
					// 0, so the quantity never drops below 0; a count of 1 becomes 0.
					if (mProductCommon.getBuyNum().containsKey(id)) {
						if (mProductCommon.getBuyNum().get(id).getBuyNumber() == 0) {
							return;
						}
					}else{
						return;
					}
					
					int reduceNum = (mProductCommon.getBuyNum().containsKey(id) ? mProductCommon
							.getBuyNum().get(id).getBuyNumber() : 0);
					resp.setBuyNumber(reduceNum-1);
					mProductCommon.updateBuyNum(resp);
					sendTotal(position);
					
					break;
				case R.id.tvName:
				case R.id.tvPrice:
					// Tapping the name or the price toggles the taste panel, and
					// notifyDataSetChanged redraws the row so the panel's visibility follows the
					// flag.
					resp.setShowChoose(!resp.isShowChoose());
					mDataSource.set(position, resp);
					notifyDataSetChanged();
					break;
				}
			}
		};
		final EditText tempEt = holder.mClaimEt;

		// The trimmed note is saved into the item only when the field loses focus, so typing alone
		// does not update inputMessage.
		holder.mClaimEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					resp.setInputMessage(tempEt.getText().toString().trim());
					mDataSource.set(position, resp);

				}
			}
		});
		// The note is restored from the item on every bind, so a recycled EditText shows this
		// row's note.
		holder.mClaimEt.setText(resp.getInputMessage());
		holder.ibAdd.setOnClickListener(o);
		holder.ibReduce.setOnClickListener(o);
		holder.mDeleteBtn.setOnClickListener(o);
		holder.mBulaBtn.setOnClickListener(o);
		holder.mSpicyBtn.setOnClickListener(o);
		holder.mLaBtn.setOnClickListener(o);
		holder.mSaltBtn.setOnClickListener(o);
		holder.tvName.setOnClickListener(o);
		holder.tvPrice.setOnClickListener(o);

		return convertView;
	}

	/**
	 * Reports the map's entry for the row's product when one exists, otherwise the data-source
	 * item; without a listener nothing happens.
	 */
	private void sendTotal(int position) {
		if (mListener != null) {
			ProductInfoResp resp = mDataSource.get(position);
			ProductInfoResp temp = (mProductCommon.getBuyNum().containsKey(resp.getId()) ? mProductCommon.getBuyNum().get(resp.getId()) : resp);
			mListener.process(position, temp);
		}
	}

	/**
	 * Walks the whole map rather than the rows shown and keeps every entry with a nonzero
	 * quantity, in the map's iteration order.
	 */
	public List<ProductInfoResp> getSelectList() {
		List<ProductInfoResp> temp = new ArrayList<ProductInfoResp>();
		for (Map.Entry<Integer, ProductInfoResp> entry : mProductCommon.getBuyNum().entrySet()) {
			if (entry.getValue().getBuyNumber() != 0) {
				temp.add(entry.getValue());
			}
		}
		return temp;
	}

	public void setListener(OnOrderSureListener l) {
		mListener = l;
	}

	public List<ProductInfoResp> getDataSource() {
		return mDataSource;
	}

	private class ViewHolder {

		private TextView tvPrice;
		private TextView tvName;
		private Button mBuyNumberBtn;
		private ImageButton ibAdd;
		private ImageButton ibReduce;
		private ImageButton mDeleteBtn;
		private Button mBulaBtn;
		private Button mSpicyBtn;
		private Button mLaBtn;
		private Button mSaltBtn;
		private RelativeLayout mRelativeLayout;
		private EditText mClaimEt;
	}
}
