/*
 * Carries the outcome of placing a dine-in order: a success flag, order and shop ids, a message,
 * and lists of food states and of foods that were taken off sale. All members are plain accessors
 * with no logic; both boolean fields default to false, so an unset response reads as a failed
 * order.
 */
package com.milania.hbd.model;

import java.util.List;

/**
 * 
 * 堂食订单后 返回结果
 * 
 */
public class OrderWaiterResponse {

	private String message;

	/**
	 * Null until set; an empty list and an unset list are different values.
	 */
	private List<FoodState> food_result_list;

	/**
	 * 控制款之外的菜是否下架
	 */
	private boolean food_state;

	/**
	 * 创建订单成功或者失败
	 */
	private boolean result;

	/**
	 * 下架的菜信息
	 */
	private List<CommodityResponse> result_list;

	/**
	 * 订单号
	 */
	private String order_id;
	/**
	 * 店铺编号
	 */
	private String shop_id;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<FoodState> getFood_result_list() {
		return food_result_list;
	}

	public void setFood_result_list(List<FoodState> food_result_list) {
		this.food_result_list = food_result_list;
	}

	public boolean isFood_state() {
		return food_state;
	}

	public void setFood_state(boolean food_state) {
		this.food_state = food_state;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public List<CommodityResponse> getResult_list() {
		return result_list;
	}

	public void setResult_list(List<CommodityResponse> result_list) {
		this.result_list = result_list;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	@Override
	public String toString() {
		// Prints only result, result_list, order_id and shop_id, under the label
		// GenerateOrderResponse.
		return "GenerateOrderResponse [result=" + result + ", result_list="
				+ result_list + ", order_id=" + order_id + ", shop_id="
				+ shop_id + "]";
	}

	/**
	 * @return the tn
	 */
	public String getTn()
	{
		return tn;
	}

	/**
	 * @param tn
	 *            the tn to set
	 */
	public void setTn(String tn)
	{
		this.tn = tn;
	}

	/**
	 * Declared after its accessors, which Java allows; starts null and is left out of toString.
	 */
	private String tn;
}
