/*
 * Shows strings in a popup list. Tapping a row passes that row's string, together with the
 * EditText given to setListener, to an OnChoiceStrListener. Until setListener is called, taps do
 * nothing.
 */
package com.milania.hbd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

@SuppressLint("UseSparseArrays")
public class ChoiceStrAdapter extends BaseAbsAdapter<String> {
    
    private OnChoiceStrListener mSearchListener;
    /**
     * Not used by the adapter itself; it is handed unchanged to the listener on each tap.
     */
    private EditText det;
    
    public ChoiceStrAdapter(Context context) {
        super(context);
        
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.home_search_pop_item, null);
            holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tvName.setText(mDataSource.get(position));
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mSearchListener != null){
                    // The item is read from mDataSource at click time, using the position captured
                    // when the row was bound.
                    mSearchListener.onChoiceItem(mDataSource.get(position),det);
                }	
			}
		});
        return convertView;
    }
    
    /**
     * The listener and EditText are stored together; a later call replaces both.
     */
    public void setListener(OnChoiceStrListener mSearchListener,EditText det){
        this.mSearchListener = mSearchListener;
        this.det=det;
    }
    
    private class ViewHolder {
        private TextView tvName;
    }

	/**
	 * The callback receives the tapped text and the EditText registered with setListener.
	 */
	public interface OnChoiceStrListener {
		public void onChoiceItem(String name,EditText et);
	}
}
