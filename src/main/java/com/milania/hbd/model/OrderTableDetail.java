package com.milania.hbd.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订桌/团购订单详情
 */
public class OrderTableDetail implements Serializable {

	private String order_id;
	private String table;
	private String table_id;
	private String phone;
	private String create_time;
	private String waiter_verification_status;// 0未核销 1已核销 2已过期
	private String refund_status;
	private String refund_amount;
	private int clear;
	private String pay_method;
	private String pay_state;
	private String order_type;// 1订桌 2团购
	private String book_people_number;
	private String book_time;
	private String book_room;// 0大厅 1包间
	private String book_room_name;
	private String book_name;
	private List<ToShopOrderFood> order_content;
	private String tag_message;
	private String deposit;
	private String activity_pay_amount;
	private String coupon_pay_amount;
	private String item_amount;
	private String amount_payable;
	private int state;

	public String getOrder_id() {
		return order_id;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getTable_id() {
		return table_id;
	}

	public void setTable_id(String table_id) {
		this.table_id = table_id;
	}

	public String getPhone() {
		return phone;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getWaiter_verification_status() {
		return waiter_verification_status;
	}

	public String getRefund_status() {
		return refund_status;
	}

	public String getRefund_amount() {
		return refund_amount;
	}

	public int getClear() {
		return clear;
	}

	public void setClear(int clear) {
		this.clear = clear;
	}

	public String getPay_method() {
		return pay_method;
	}

	public String getPay_state() {
		return pay_state;
	}

	public String getOrder_type() {
		return order_type;
	}

	public String getBook_people_number() {
		return book_people_number;
	}

	public String getBook_time() {
		return book_time;
	}

	public String getBook_room() {
		return book_room;
	}

	public String getBook_room_name() {
		return book_room_name;
	}

	public String getBook_name() {
		return book_name;
	}

	public List<ToShopOrderFood> getOrder_content() {
		return order_content;
	}

	public String getTag_message() {
		return tag_message;
	}

	public String getDeposit() {
		return deposit;
	}

	public String getActivity_pay_amount() {
		return activity_pay_amount;
	}

	public String getCoupon_pay_amount() {
		return coupon_pay_amount;
	}

	public String getItem_amount() {
		return item_amount;
	}

	public String getAmount_payable() {
		return amount_payable;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public static String getPayMethod(int pay_method) {
		switch (pay_method) {
		case 1:
			return "货到付款";
		case 2:
			return "银联支付";
		case 3:
			return "刷卡支付";
		case 4:
			return "现金支付";
		case 5:
			return "支付宝";
		case 6:
			return "微信支付";
		case 7:
			return "百度支付";
		case 20:
			return "代金券支付";
		default:
			return "";
		}
	}

}
