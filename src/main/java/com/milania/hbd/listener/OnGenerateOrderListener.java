/*
 * Callbacks for opening the remark screen or choosing a process for a commodity, by type.
 */
package com.milania.hbd.listener;

import com.milania.hbd.model.CommodityResponse;

public interface OnGenerateOrderListener {

	void toRemarkActivity(int type,CommodityResponse commodity,int position);
	
	void selectProcess(int type,CommodityResponse commodity);

}
