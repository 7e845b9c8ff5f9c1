/*
 * A read-only member record. money is a String, so parse it before comparing it with an amount.
 */
package com.milania.hbd.model;

/**
 * 会员信息
 */
public class MemberModel {

	private String id;
	private String shop_id;
	/**
	 * Compare as text with "1" or "0".
	 */
	private String state;// 1正常 0冻结
	private String money;// 余额

	public String getId() {
		return id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getState() {
		return state;
	}

	public String getMoney() {
		return money;
	}

}
