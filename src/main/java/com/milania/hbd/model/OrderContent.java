/*
 * Splits items into four lists named hot, cool, food and other. Each list is stored and returned
 * by reference, and any of them is null until its setter runs, so callers must check before
 * iterating.
 */
package com.milania.hbd.model;

import java.util.List;

public class OrderContent {
	private List<CommodityResponse> hot;
	private List<CommodityResponse> cool;
	private List<CommodityResponse> food;
	private List<CommodityResponse> other;

	public List<CommodityResponse> getHot()
	{
		return hot;
	}

	public void setHot(List<CommodityResponse> hot)
	{
		this.hot = hot;
	}

	public List<CommodityResponse> getCool()
	{
		return cool;
	}

	public void setCool(List<CommodityResponse> cool)
	{
		this.cool = cool;
	}

	public List<CommodityResponse> getFood() {
		return food;
	}
	public void setFood(List<CommodityResponse> food) {
		this.food = food;
	}
	public List<CommodityResponse> getOther() {
		return other;
	}
	public void setOther(List<CommodityResponse> other) {
		this.other = other;
	}

}
