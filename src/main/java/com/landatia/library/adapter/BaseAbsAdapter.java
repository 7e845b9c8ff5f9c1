/*
 * Backs a list view with an adapter-owned ArrayList. update copies a new list into it and notifies
 * the view, and count, item and id are all read from that copy by position. Subclasses supply
 * getView and can use the mInflater built from the given context.
 */
package com.landatia.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类: 持有自己的数据列表 mDataSource, 子类只需实现 getView。
 */
public abstract class BaseAbsAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDataSource = new ArrayList<T>();

    public BaseAbsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /** 用 list 的内容替换当前数据并刷新; null 清空列表 **/
    public void update(List<T> list) {
        // When the caller passes this adapter's own list back, clearing it would empty the source
        // before addAll, so the copy is skipped and only a refresh is done.
        if (list != mDataSource) {
            mDataSource.clear();
            if (list != null) {
                mDataSource.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public List<T> getmDataSource() {
        return mDataSource;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public T getItem(int position) {
        // position must be within 0..getCount()-1, otherwise the list throws
        // IndexOutOfBoundsException.
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }
}
