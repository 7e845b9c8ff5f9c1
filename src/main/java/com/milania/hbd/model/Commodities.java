/*
 * Groups lists of special items, items and tags with two string flags into one serializable
 * object. The lists are stored and returned by reference through the getters and setters, so
 * changes made through a returned list show up in this object. Any of them is null until its
 * setter runs.
 */
package com.milania.hbd.model;

import java.io.Serializable;
import java.util.List;

public class Commodities implements Serializable {

	/**
	 * A fixed id, so serialized forms stay compatible when fields are added. Change it only when
	 * old forms must be rejected.
	 */
	private static final long serialVersionUID = -8801390673033735247L;

    private List<SpecialFoodResponse> special_list;

	private List<CommodityResponse> food_list;
	private List<FoodTagResponse> tag_list;
	private String is_change;
    private String is_shorthand_code;//商品编号菜品显示字段 0、不显示 1、显示
    public String getIs_shorthand_code()
    {
        return is_shorthand_code;
    }

    public void setIs_shorthand_code(String is_shorthand_code)
    {
        this.is_shorthand_code = is_shorthand_code;
    }

	public List<SpecialFoodResponse> getSpecial_list() {
		return special_list;
	}

	public void setSpecial_list(List<SpecialFoodResponse> special_list) {
		this.special_list = special_list;
	}

    public List<CommodityResponse> getFood_list()
	{
		return food_list;
	}

	public void setFood_list(List<CommodityResponse> food_list)
	{
		this.food_list = food_list;
	}

	public List<FoodTagResponse> getTag_list()
	{
		return tag_list;
	}

	public void setTag_list(List<FoodTagResponse> tag_list)
	{
		this.tag_list = tag_list;
	}

	public String getIs_change()
	{
		return is_change;
	}

	public void setIs_change(String is_change)
	{
		this.is_change = is_change;
	}

	@Override
	public String toString() {
		// Prints food_list, tag_list and is_change only. special_list and is_shorthand_code never
		// appear in the output.
		return "Commodities [food_list=" + food_list + ", tag_list=" + tag_list + ", is_change=" + is_change + "]";
	}
}
