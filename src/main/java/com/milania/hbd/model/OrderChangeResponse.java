package com.milania.hbd.model;

public class OrderChangeResponse {

	private String modify_order;// 1成功 2失败(提示) 3失败(弹框)
	private String message;

	public String getModify_order() {
		return modify_order;
	}

	public String getMessage() {
		return message;
	}

}
