/*
 * Groups the FoodInventoryInfo items of one tag_name and is the element type of FoodBean.data.
 * Being Serializable, its elements must stay Serializable, which FoodInventoryInfo is.
 */
package com.milania.hbd.model;

import java.io.Serializable;
import java.util.List;

public class FoodList implements Serializable {

	private String tag_name;
	private List<FoodInventoryInfo> list;

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public List<FoodInventoryInfo> getList() {
		return list;
	}

	public void setList(List<FoodInventoryInfo> list) {
		this.list = list;
	}

}
