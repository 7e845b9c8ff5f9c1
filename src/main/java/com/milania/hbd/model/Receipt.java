package com.milania.hbd.model;

public class Receipt {

	private String id;
	private String content;
	private String order_qrcode;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getOrder_qrcode() {
		return order_qrcode;
	}

}
