package com.milania.hbd.model;

import java.io.Serializable;
import java.util.List;

public class FoodList implements Serializable {

	private String tag_name;
	private List<FoodInventoryInfo> list;

	public String getTag_name() {
		return tag_name;
	}

	public List<FoodInventoryInfo> getList() {
		return list;
	}

}
