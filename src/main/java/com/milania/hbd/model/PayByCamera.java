package com.milania.hbd.model;

/**
 * 扫码(付款码)支付结果
 */
public class PayByCamera {

	private String order_id;
	private String trxstatus;// 0000成功 2000处理中
	private String errmsg;

	public String getOrder_id() {
		return order_id;
	}

	public String getTrxstatus() {
		return trxstatus;
	}

	public String getErrmsg() {
		return errmsg;
	}

}
