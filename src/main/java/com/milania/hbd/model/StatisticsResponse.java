package com.milania.hbd.model;

public class StatisticsResponse implements Comparable<StatisticsResponse> {

	private int last_id;
	private String order_id;
	private String table_name;
	private String amount_payable;
	private String pay_method_name;
	private String create_time;

	public int getLast_id() {
		return last_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getTable_name() {
		return table_name;
	}

	public String getAmount_payable() {
		return amount_payable;
	}

	public String getPay_method_name() {
		return pay_method_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	/**
	 * 按last_id从大到小排，最后一条即下一页的起点
	 */
	@Override
	public int compareTo(StatisticsResponse another) {
		return Integer.compare(another.last_id, last_id);
	}

}
