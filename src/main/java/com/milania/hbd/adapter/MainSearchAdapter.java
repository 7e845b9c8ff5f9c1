/*
 * Shows each ProductInfoResp of the data source as a one-line row with its food name, and hands
 * that name to the registered OnMainSearchListener when a row is tapped. Rows are recycled, with
 * the TextView stored as the view tag.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hbd.listener.OnMainSearchListener;
import com.milania.hbd.model.ProductInfoResp;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

/**
 * 首页搜索的下拉提示：列出匹配的菜品名，点击后把菜名交给OnMainSearchListener去搜索。
 */
public class MainSearchAdapter extends BaseAbsAdapter<ProductInfoResp> {

    /**
     * May be null, and then taps on rows do nothing. It is read at tap time, so calling
     * setListener after the list is shown still takes effect.
     */
    private OnMainSearchListener mSearchListener;

    public MainSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        // A new row is inflated only when there is none to recycle. The TextView is kept as the
        // tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_search_pop_item, null);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(tvName);
        } else {
            tvName = (TextView) convertView.getTag();
        }
        // Captured on each bind, so the click handler below searches the name of the item this row
        // shows now.
        final String name = mDataSource.get(position).getFood_name();
        tvName.setText(name);
        // A fresh listener replaces the old one on every bind, so a recycled row never searches
        // the dish it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSearchListener != null) {
                    mSearchListener.onSearch(name);
                }
            }
        });
        return convertView;
    }

    public void setListener(OnMainSearchListener listener) {
        this.mSearchListener = listener;
    }
}
