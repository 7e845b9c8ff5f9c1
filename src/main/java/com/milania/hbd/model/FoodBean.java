/*
 * Response envelope for the food management list. Each FoodList in data is one category with its
 * FoodInventoryInfo items.
 */
package com.milania.hbd.model;

import java.util.List;

/**
 * 菜品管理列表(增量)
 */
public class FoodBean {

	private int code;
	private String message;
	private InfoBean info;
	private List<FoodList> data;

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

	public List<FoodList> getData() {
		return data;
	}

	public void setData(List<FoodList> data) {
		this.data = data;
	}

	public static class InfoBean {
		/**
		 * A String here, unlike the long in DeskBean and MulitOrderBean, so callers convert it
		 * before any numeric use.
		 */
		private String last_update_time;// 秒
		private int last_update_fresh;// 1 需再次请求

		public String getLast_update_time() {
			return last_update_time;
		}

		public void setLast_update_time(String last_update_time) {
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
