/*
 * Callback interface that receives an int when the network changes.
 */
package com.milania.hbd.util;

public interface NetEvevt {
	public void onNetChange(int netMobile);
}
