/*
 * A dish category with id and name, plus selected and foodNum, which have setters and default to
 * false and 0.
 */
package com.milania.hbd.model;

import java.io.Serializable;

/**
 * 菜品分类
 */
public class FoodTagResponse implements Serializable {

	private String id;
	private String tag_name;
	/**
	 * A string flag, so compare it with "1" as text.
	 */
	private String is_special_tag;// 1特价分类
	/**
	 * Set through setSelected; nothing here clears the flags of other categories.
	 */
	private boolean selected;
	private int foodNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public String getIs_special_tag() {
		return is_special_tag;
	}

	public void setIs_special_tag(String is_special_tag) {
		this.is_special_tag = is_special_tag;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getFoodNum() {
		return foodNum;
	}

	public void setFoodNum(int foodNum) {
		this.foodNum = foodNum;
	}

}
