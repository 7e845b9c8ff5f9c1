/*
 * Lists payment options as text cells and highlights the one that equals the selected label. That
 * label starts as a fixed default, and setSelect changes it and redraws the list.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

public class SettleAccountPayAdapter extends BaseAbsAdapter<String> {
	private String  selected= "满";

	public SettleAccountPayAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView holder = null;
		if (convertView == null) {
			holder = new ItemView();
			convertView = mInflater.inflate(R.layout.settle_account_paylist_item, null);
			holder.payTx=(TextView)convertView.findViewById(R.id.pay_tx);
			convertView.setTag(holder);
		} else {
			holder = (ItemView) convertView.getTag();
		}
		// Items are read through getmDataSource by position, so position must lie within the
		// current list.
		String item=getmDataSource().get(position);
	    holder.payTx.setText(""+item);
		// Only an exact match with selected gets the blue fill and white text; every other item gets the
		// dark border.
		if(item.equals(selected)){
			holder.payTx.setBackgroundResource(R.drawable.pay_textview_blue);
			holder.payTx.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			holder.payTx.setBackgroundResource(R.drawable.pay_textview_dark_border);
			holder.payTx.setTextColor(mContext.getResources().getColor(R.color.txt_generate_order_color));
		}

		return convertView;
	}
    public void setSelect(String sl){
    	selected = sl;
		// notifyDataSetChanged makes every visible cell rebind, which clears the old highlight and
		// draws the new one.
		notifyDataSetChanged();
    }
	
	 class ItemView {
		 
		 public TextView  payTx;
		
	}
}
