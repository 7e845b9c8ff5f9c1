package com.milania.hbd.model;

import java.util.List;

/**
 * 服务员订单(增量)
 */
public class WaiterOrderBean {

	private int code;
	private String message;
	private InfoBean info;
	private List<Order> data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public InfoBean getInfo() {
		return info;
	}

	public List<Order> getData() {
		return data;
	}

	public static class InfoBean {
		private long last_update_time;// 秒
		private int last_update_fresh;// 1 需再次请求

		public long getLast_update_time() {
			return last_update_time;
		}

		public int getLast_update_fresh() {
			return last_update_fresh;
		}

	}

}
