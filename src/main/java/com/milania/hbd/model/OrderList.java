package com.milania.hbd.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表
 */
public class OrderList implements Serializable {

	private List<Order> list;
	private int knownstate_number;// 未读数
	public String ing_num;
	public String complete_num;
	public String refund_num;

	public List<Order> getList() {
		return list;
	}

	public void setList(List<Order> list) {
		this.list = list;
	}

	public int getKnownstate_number() {
		return knownstate_number;
	}

	public void setKnownstate_number(int knownstate_number) {
		this.knownstate_number = knownstate_number;
	}

}
