package com.milania.hbd.model;

/**
 * 登录用户
 */
public class UserResponse {

	private String id;
	private String mobile;
	private String name;
	private String token;
	private long login_time;
	private String shop_id;
	private String shop_name;
	private String shop_url;
	private String power;// 权限,逗号分隔
	private String power_sort;// 首页功能排序
	private String print_url;
	private String pay_order;// 1下单后返回台位
	public String alipay_qrcode;
	public String wx_qrcode;
	private String is_open_invoice;
	private String is_open_invoice_shop;
	private String invoice_validity;
	private String shop_invoice_code;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}

	public long getLogin_time() {
		return login_time;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_url() {
		return shop_url;
	}

	public void setShop_url(String shop_url) {
		this.shop_url = shop_url;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public String getPower_sort() {
		return power_sort;
	}

	public void setPower_sort(String power_sort) {
		this.power_sort = power_sort;
	}

	public String getPrint_url() {
		return print_url;
	}

	public void setPrint_url(String print_url) {
		this.print_url = print_url;
	}

	public String getPay_order() {
		return pay_order;
	}

	public void setPay_order(String pay_order) {
		this.pay_order = pay_order;
	}

	public String getIs_open_invoice() {
		return is_open_invoice;
	}

	public String getIs_open_invoice_shop() {
		return is_open_invoice_shop;
	}

	public String getInvoice_validity() {
		return invoice_validity;
	}

	public String getShop_invoice_code() {
		return shop_invoice_code;
	}

}
