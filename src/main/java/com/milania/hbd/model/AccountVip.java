/*
 * Read-only member discount data. All values are strings, so callers parse any numbers themselves.
 * It is Serializable, so it can go into a Bundle.
 */
package com.milania.hbd.model;

import java.io.Serializable;

/**
 * 会员优惠信息
 */
public class AccountVip implements Serializable {

	private String discount;// 折扣
	private String pay_method;// 支付方式
	private String vouchers;// 优惠券
	private String vouchers_max_number;// 优惠券最大张数

	public String getDiscount() {
		return discount;
	}

	public String getPay_method() {
		return pay_method;
	}

	public String getVouchers() {
		return vouchers;
	}

	public String getVouchers_max_number() {
		return vouchers_max_number;
	}

}
