/*
 * Holds one dining table's state: ids, room and desk names, times, order and people numbers, and
 * several status codes, all behind getters and setters. Some codes are Strings and others are
 * ints, so comparisons must use the matching type. isDetail is view state that starts at -1 and is
 * changed only through setIsDetail.
 */
package com.milania.hbd.model;

import java.io.Serializable;

public class TableResponse  implements Serializable {
	/**
	 * Fixed at 1L; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String shop_id;

	private String home;
	
	private String desk; 
	
	private String create_time;

	private String order_state; 
	
	private String people_number; 
	
	private String update_time;

	/**
	 * An unset value stays 0, which is outside the listed codes 1 to 3.
	 */
	private int open_table_source;// 1.空2.我的点单3.来电下单
	
	private String status; 
	
	private String use_state;

	private int isDetail = -1; //每台桌子的详情状态，-1 还未获取，0 ，获取完成，不展开，1，展开
	
	private String order_id; //最近的订单号

	private String is_waiter;

	/**
	 * The codes are stored as strings, so compare against "1" rather than 1.
	 */
	private String table_state;//1空闲2占用3已预留
	
	/**
	 * The meaning of 1 to 3 depends on whether the account is a waiter account, so check is_waiter
	 * before reading it; an unset value is 0.
	 */
	private int is_open_table;// 是否开台 1.开发中2.已开启3.已关闭
	//非服务员帐号  1.请开台2.不可点餐,可操作3.可点餐
	//服务员帐号  1.空闲 2.点单中3.未开台4.未绑定
	
	public int getOpen_table_source() {
		return open_table_source;
	}

	public void setOpen_table_source(int open_table_source) {
		this.open_table_source = open_table_source;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getPeople_number() {
		return people_number;
	}

	public void setPeople_number(String people_number) {
		this.people_number = people_number;
	}

	public String getTable_state() {
		return table_state;
	}

	public void setTable_state(String table_state) {
		this.table_state = table_state;
	}

	public int getIsDetail() {
		return isDetail;
	}

	public void setIsDetail(int isDetail) {
		this.isDetail = isDetail;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public String getDesk() {
		return desk;
	}

	public void setDesk(String desk) {
		this.desk = desk;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUse_state() {
		return use_state;
	}

	public void setUse_state(String use_state) {
		this.use_state = use_state;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getIs_waiter() {
		return is_waiter;
	}

	public void setIs_waiter(String is_waiter) {
		this.is_waiter = is_waiter;
	}

	public int getIs_open_table() {
		return is_open_table;
	}

	public void setIs_open_table(int is_open_table) {
		this.is_open_table = is_open_table;
	}

	@Override
	public String toString() {
		// Prints ten fields and leaves out order_state, people_number, table_state,
		// open_table_source, isDetail and is_open_table.
		return "TableResponse [id=" + id + ", shop_id=" + shop_id + ", home=" + home + ", desk=" + desk
				+ ", create_time=" + create_time + ", update_time=" + update_time + ", status=" + status
				+ ", use_state=" + use_state + ", order_id=" + order_id + ", is_waiter=" + is_waiter
				+ "]";
	}

	/**
	 * Static accessor for the constant; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
