/*
 * Callback for opening the remark screen for a to-shop order food item.
 */
package com.milania.hbd.listener;

import com.milania.hbd.model.ToShopOrderFood;

public interface OnOrdersChangeListener {

	void toRemarkActivity(int type, ToShopOrderFood food, int position);
}
