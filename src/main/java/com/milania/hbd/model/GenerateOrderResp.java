/*
 * Result of creating an order: a success flag, false by default, and the serial number.
 */
package com.milania.hbd.model;

public class GenerateOrderResp {

	private boolean success;
	private String serialNumber;// 订单流水号

	public boolean isSuccess() {
		return success;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

}
