/*
 * Resizes popup views in steps of one item height taken from a dimension resource. One method sets
 * a height for up to six rows. Another grows or shrinks the height by one row while there are
 * fewer than seven. The third removes a row's height from a view, from its container and from the
 * view's bottom margin.
 */
package com.milania.hbd.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class PopHeightCommon {

	/**
	 * 设置长度高度
	 * **/
	public static void presidentHeight(Context context, View v, int size, int dimeId) {
		// Height is rows times the truncated item height, capped at six rows. With a 48.5px
		// dimension, size 3 gives 144 and size 10 gives 288.
		int endItemsInHeight = 0;
		if (size < 6) {
			endItemsInHeight = size * (int) (context.getResources().getDimension(dimeId));
		} else {
			endItemsInHeight = (int) (context.getResources().getDimension(dimeId)) * 6;
		}
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = endItemsInHeight;
		v.setLayoutParams(lp);
	}

	/**
	 * 判断是否需要滚动悬浮窗是否字长度,true增加,false删除
	 * **/
	public static void isInputHeight(Context context, View v, int size, int dimeId, boolean isAdd) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		int height = lp.height;
		// Changes the height by one item only while size is below 7. Removal also needs size above
		// 0; otherwise the height is written back unchanged.
		if (size < 7 && isAdd) {
			height += (int) (context.getResources().getDimension(dimeId));
		} else if (size > 0 && size < 7 && !isAdd) {
			height -= (int) (context.getResources().getDimension(dimeId));
		}
		lp.height = height;
		v.setLayoutParams(lp);
	}

	/**
	 * 删除一个加减布局后减小高度
	 * **/
	public static void delOneHeight(Context context, View v, View container, int dimeId, int bottomMarginId,
			boolean isDelOne) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// This is the same object as lp, so the height and margin changes land in one
		// LayoutParams. The cast requires v to hold LinearLayout params.
		LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) v.getLayoutParams());
		ViewGroup.LayoutParams lpsearch = container.getLayoutParams();
		int defaultHeight = lp.height;
		int searchHeight = lpsearch.height;
		defaultHeight = defaultHeight - (int) (context.getResources().getDimension(dimeId));
		searchHeight = searchHeight - (int) (context.getResources().getDimension(dimeId));
		params.bottomMargin -= (int) (context.getResources().getDimension(dimeId));
		// With an item height of 40 and a margin of 10 px, isDelOne true takes 50 off the view
		// height, the container height and the bottom margin, while false takes 40.
		if (isDelOne) {
			defaultHeight -= (int) (context.getResources().getDimension(bottomMarginId));
			searchHeight -= (int) (context.getResources().getDimension(bottomMarginId));
			params.bottomMargin -= (int) (context.getResources().getDimension(bottomMarginId));
		}
		lp.height = defaultHeight;
		v.setLayoutParams(lp);
		v.setLayoutParams(params);
		lpsearch.height = searchHeight;
		container.setLayoutParams(lpsearch);
	}

}
