/*
 * Pairs a list of detail lines with one order header object. Both are stored by reference and stay
 * null until they are set.
 */
package com.milania.hbd.model;

import java.util.List;

public class OrderDetailResponse {
	private List<OrderDetailContent> content;
	private OrderDetailInfo order;
	
	public List<OrderDetailContent> getContent() {
		return content;
	}
	public void setContent(List<OrderDetailContent> content) {
		this.content = content;
	}
	public OrderDetailInfo getOrder() {
		return order;
	}
	public void setOrder(OrderDetailInfo order) {
		this.order = order;
	}
	
}
