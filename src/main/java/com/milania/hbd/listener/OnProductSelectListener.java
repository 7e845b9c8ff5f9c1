/*
 * Callback signalling that a product has been selected.
 */
package com.milania.hbd.listener;

public interface OnProductSelectListener {

	void onProductSelected();
}
