/*
 * Response envelope for the order lists: code and message, update info, and data as a single
 * OrderList object rather than a list. It is the result type of both getMultipleOrders and
 * getPayOrders.
 */
package com.milania.hbd.model;

/**
 * 订单列表(增量)
 */
public class MulitOrderBean {

	private int code;
	private String message;
	private InfoBean info;
	private OrderList data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public InfoBean getInfo() {
		return info;
	}

	public void setInfo(InfoBean info) {
		this.info = info;
	}

	public OrderList getData() {
		return data;
	}

	public void setData(OrderList data) {
		this.data = data;
	}

	public static class InfoBean {
		/**
		 * A long, matching DeskBean but unlike FoodBean's String.
		 */
		private long last_update_time;// 秒
		private int last_update_fresh;// 1 需再次请求

		public long getLast_update_time() {
			return last_update_time;
		}

		public void setLast_update_time(long last_update_time) {
			this.last_update_time = last_update_time;
		}

		public int getLast_update_fresh() {
			return last_update_fresh;
		}

		public void setLast_update_fresh(int last_update_fresh) {
			this.last_update_fresh = last_update_fresh;
		}

	}

}
