package com.milania.hbd.model;

public class OrderDetailInfo {

	private int home;
	private int desk;
	private String create_time;
	private String message;
	private int item_amount;
	private String phone;
	private int state;
	private String address;
	private String arrive_time;
	private int carriage;// 配送费

	public int getHome() {
		return home;
	}

	public int getDesk() {
		return desk;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getMessage() {
		return message;
	}

	public int getItem_amount() {
		return item_amount;
	}

	public String getPhone() {
		return phone;
	}

	public int getState() {
		return state;
	}

	public String getAddress() {
		return address;
	}

	public String getArrive_time() {
		return arrive_time;
	}

	public int getCarriage() {
		return carriage;
	}

}
