/*
 * One dish in food management. Every field is a String, including price and the stock counts, so
 * numbers must be parsed before any arithmetic.
 */
package com.milania.hbd.model;

import java.io.Serializable;

/**
 * 菜品管理-菜品库存
 */
public class FoodInventoryInfo implements Serializable {

	private String id;
	private String food_name;
	private String food_pinyin;
	private String shorthand_code;
	private String tag_name;
	/**
	 * Unlike CommodityResponse.price this is a String; parse it before adding or comparing.
	 */
	private String price;
	private String inventory;// 库存
	private String day_sell_number;// 每日限售
	/**
	 * Compare with the strings "1" and "0". A missing value is null, not 0.
	 */
	private String state;// 1上架 0下架

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFood_name() {
		return food_name;
	}

	public void setFood_name(String food_name) {
		this.food_name = food_name;
	}

	public String getFood_pinyin() {
		return food_pinyin;
	}

	public void setFood_pinyin(String food_pinyin) {
		this.food_pinyin = food_pinyin;
	}

	public String getShorthand_code() {
		return shorthand_code;
	}

	public void setShorthand_code(String shorthand_code) {
		this.shorthand_code = shorthand_code;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getInventory() {
		return inventory;
	}

	public void setInventory(String inventory) {
		this.inventory = inventory;
	}

	public String getDay_sell_number() {
		return day_sell_number;
	}

	public void setDay_sell_number(String day_sell_number) {
		this.day_sell_number = day_sell_number;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
