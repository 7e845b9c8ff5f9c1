package com.milania.hbd.model;

import java.io.Serializable;

/**
 * 服务员操作记录
 */
public class WaiterBean implements Serializable {

	private String create_time;
	private String waiter_name;
	private String log_content;
	private String refund_reason;

	public String getCreate_time() {
		return create_time;
	}

	public String getWaiter_name() {
		return waiter_name;
	}

	public String getLog_content() {
		return log_content;
	}

	public String getRefund_reason() {
		return refund_reason;
	}

}
