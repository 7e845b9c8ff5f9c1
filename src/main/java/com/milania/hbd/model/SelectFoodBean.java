package com.milania.hbd.model;

/**
 * 点餐菜品(增量)
 */
public class SelectFoodBean {

	private int code;
	private String message;
	private InfoBean info;
	private Commodities data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public InfoBean getInfo() {
		return info;
	}

	public Commodities getData() {
		return data;
	}

	public static class InfoBean {
		private String last_update_time;// 秒
		private int last_update_fresh;// 1 需再次请求

		public String getLast_update_time() {
			return last_update_time;
		}

		public int getLast_update_fresh() {
			return last_update_fresh;
		}

	}

}
