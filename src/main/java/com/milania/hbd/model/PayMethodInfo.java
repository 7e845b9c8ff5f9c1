package com.milania.hbd.model;

import java.io.Serializable;

/**
 * 订单已选的支付方式
 */
public class PayMethodInfo implements Serializable {

	public PayMethodInfo() {
	}

	public PayMethodInfo(String pm_id, String pm_name, String pm_price) {
		this.pm_id = pm_id;
		this.pm_name = pm_name;
		this.pm_price = pm_price;
	}

	private String pm_id;// 支付方式id
	private String pm_name;// 支付方式名称
	private String pm_price;// 支付金额
	private String pay_method_remark;
	private String phone;// 会员电话
	private String sms_message;// 短信验证码

	public String getPm_id() {
		return pm_id;
	}

	public void setPm_id(String pm_id) {
		this.pm_id = pm_id;
	}

	public String getPm_name() {
		return pm_name;
	}

	public void setPm_name(String pm_name) {
		this.pm_name = pm_name;
	}

	public String getPm_price() {
		return pm_price;
	}

	public void setPm_price(String pm_price) {
		this.pm_price = pm_price;
	}

	public String getPay_method_remark() {
		return pay_method_remark;
	}

	public void setPay_method_remark(String pay_method_remark) {
		this.pay_method_remark = pay_method_remark;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSms_message() {
		return sms_message;
	}

	public void setSms_message(String sms_message) {
		this.sms_message = sms_message;
	}

}
