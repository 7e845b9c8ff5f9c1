/*
 * A service call from a table. Only state has a setter, so a call can be marked handled locally.
 */
package com.milania.hbd.model;

/**
 * 呼叫服务
 */
public class CallService {

	private String calling_list_id;// 呼叫id
	private String table;// 桌号
	private String message;// 呼叫内容
	private String create_time;
	/**
	 * Stored as a string, so compare it with "0" and "1" as text.
	 */
	private String state;// 0未处理 1已处理

	public String getCalling_list_id() {
		return calling_list_id;
	}

	public String getTable() {
		return table;
	}

	public String getMessage() {
		return message;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
