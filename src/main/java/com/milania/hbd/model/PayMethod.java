/*
 * Carries one payment method as four strings: channel id, scene ids, method id and name, each with
 * a plain getter and setter.
 */
package com.milania.hbd.model;

import java.io.Serializable;

/**
 * 支付方式
 */
public class PayMethod implements Serializable {

	/**
	 * 支付渠道 id
	 */
	private String pay_channel_id;
	/**
	 * 支付场景 id，获取支付二维码   传入多个场景值以逗号分隔
	 */
	private String pay_scene_ids;
	/**
	 * 支付方式 id
	 */
	private String pay_method_id;
	/**
	 * 支付方式名称
	 */
	private String pay_method_name;

	public String getPay_channel_id() {
		return pay_channel_id;
	}

	public void setPay_channel_id(String pay_channel_id) {
		this.pay_channel_id = pay_channel_id;
	}

	

	/**
	 * The returned string may hold several scene values joined by commas, so callers split on
	 * commas to get each one; a single scene contains no comma.
	 */
	public String getPay_scene_ids() {
		return pay_scene_ids;
	}

	public void setPay_scene_ids(String pay_scene_ids) {
		this.pay_scene_ids = pay_scene_ids;
	}

	public String getPay_method_id() {
		return pay_method_id;
	}

	public void setPay_method_id(String pay_method_id) {
		this.pay_method_id = pay_method_id;
	}

	public String getPay_method_name() {
		return pay_method_name;
	}

	public void setPay_method_name(String pay_method_name) {
		this.pay_method_name = pay_method_name;
	}

	@Override
	public String toString() {
		// Prints all four fields, each in single quotes.
		return "PayMethod{" +
				"pay_channel_id='" + pay_channel_id + '\'' +
				", pay_scene_ids='" + pay_scene_ids + '\'' +
				", pay_method_id='" + pay_method_id + '\'' +
				", pay_method_name='" + pay_method_name + '\'' +
				'}';
	}
}
