package com.milania.hbd.model;

public class OrderDetailContent {

	private String name;
	private int price;
	private int item_number;
	private String message;

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public int getItem_number() {
		return item_number;
	}

	public String getMessage() {
		return message;
	}

}
