/*
 * Callback that reports a clicked position to the listener.
 */
package com.milania.hbd.listener;

public interface OnPositionClickListener {

	public void onPosition(int position);
}
