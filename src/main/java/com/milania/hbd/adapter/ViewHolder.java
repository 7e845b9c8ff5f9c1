/*
 * Package-private holder for list rows that caches a single TextView.
 */
package com.milania.hbd.adapter;

import android.widget.TextView;

/**
 * Title:ViewHolder
 * Description: BaseAdapter的ViewHolder
 */
class ViewHolder {
    TextView mTextView;
}
