/*
 * Callback that passes entered search text on to the listener.
 */
package com.milania.hbd.listener;

public interface OnMainSearchListener {

	void onSearch(String msg);
}
