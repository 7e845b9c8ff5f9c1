/*
 * Callback reporting that a home item with the given id was clicked.
 */
package com.milania.hbd.listener;

public interface OnHomeItemListener {

	void onItemClick(int id);
}
