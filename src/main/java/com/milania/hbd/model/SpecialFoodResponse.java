package com.milania.hbd.model;

import java.io.Serializable;

/**
 * 特价菜品
 */
public class SpecialFoodResponse implements Serializable {

	private String id;// 菜品id
	private String food_id;
	private String food_name;
	private String food_pinyin;
	private String food_img;
	private float price;
	private int sell_number;// 库存
	private String tag_name;// 分类
	private String shorthand_code;// 助记码
	private String special_tag_id;
	private String create_time;
	private String update_time;
	private int buyNumber;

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

	public int getBuyNumber() {
		return buyNumber;
	}

	public void setBuyNumber(int buyNumber) {
		this.buyNumber = buyNumber;
	}

}
