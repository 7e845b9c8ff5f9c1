/*
 * Dish data with a getter and a setter for every field, including the ordered count buyNumber. It
 * is Serializable so it can travel in an Intent or Bundle; every field is a String or a primitive,
 * which keeps that working.
 */
package com.milania.hbd.model;

import java.io.Serializable;

/**
 * 菜品
 */
public class CommodityResponse implements Serializable {

	private String id;// 菜品id
	private String food_id;
	private String food_name;
	private String food_pinyin;
	private String food_img;
	/**
	 * A float here, while FoodInventoryInfo keeps price as a String.
	 */
	private float price;
	private int sell_number;// 库存
	private String tag_name;// 分类
	private String shorthand_code;// 助记码
	private String special_tag_id;
	private String create_time;
	private String update_time;
	private String shop_id;
	private int table_id;
	/**
	 * An int, so it holds whole counts only; item_number below is a double and can hold fractions.
	 */
	private int buyNumber;// 已点数量
	private double item_number;
	/**
	 * The default 1 holds for any instance built through the constructor until setSpu_type or
	 * parsed data overwrites it.
	 */
	private int spu_type = 1;// 1无 2重量 3时价
	private String message;
	private String inputMessage;
	private String tag_message;
	/**
	 * Defaults to false, like any boolean field that is never set.
	 */
	private boolean hase;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFood_id() {
		return food_id;
	}

	public void setFood_id(String food_id) {
		this.food_id = food_id;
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

	public String getFood_img() {
		return food_img;
	}

	public void setFood_img(String food_img) {
		this.food_img = food_img;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getSell_number() {
		return sell_number;
	}

	public void setSell_number(int sell_number) {
		this.sell_number = sell_number;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public String getShorthand_code() {
		return shorthand_code;
	}

	public void setShorthand_code(String shorthand_code) {
		this.shorthand_code = shorthand_code;
	}

	public String getSpecial_tag_id() {
		return special_tag_id;
	}

	public void setSpecial_tag_id(String special_tag_id) {
		this.special_tag_id = special_tag_id;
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

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public int getTable_id() {
		return table_id;
	}

	public void setTable_id(int table_id) {
		this.table_id = table_id;
	}

	public int getBuyNumber() {
		return buyNumber;
	}

	public void setBuyNumber(int buyNumber) {
		this.buyNumber = buyNumber;
	}

	public double getItem_number() {
		return item_number;
	}

	public void setItem_number(double item_number) {
		this.item_number = item_number;
	}

	public int getSpu_type() {
		return spu_type;
	}

	public void setSpu_type(int spu_type) {
		this.spu_type = spu_type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getInputMessage() {
		return inputMessage;
	}

	public void setInputMessage(String inputMessage) {
		this.inputMessage = inputMessage;
	}

	public String getTag_message() {
		return tag_message;
	}

	public void setTag_message(String tag_message) {
		this.tag_message = tag_message;
	}

	public boolean isHase() {
		return hase;
	}

	public void setHase(boolean hase) {
		this.hase = hase;
	}

}
