/*
 * Callbacks to process a product's info by type and to report a chosen taste as one of four status
 * values.
 */
package com.milania.hbd.listener;

import com.milania.hbd.model.ProductInfoResp;

public interface OnOrderSureListener {

    static final int TASTE_STATUS_1 = 1;
    static final int TASTE_STATUS_2 = 2;
    static final int TASTE_STATUS_3 = 3;
    static final int TASTE_STATUS_4 = 4;

	void process(int type,ProductInfoResp info);
	
	void onTasteChoose(int type,int status);
}
