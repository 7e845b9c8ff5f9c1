/*
 * Invoice title details where every field is a list of strings and none has a setter.
 */
package com.milania.hbd.model;

import java.util.List;

/**
 * 发票抬头详情，每项取第一个
 */
public class InvoiceRow {

	/**
	 * Any of these lists may be null or empty, so check each one before reading item 0.
	 */
	private List<String> tax_register_no;
	private List<String> user_address;
	private List<String> user_mobile;
	private List<String> open_bank_name;
	private List<String> open_bank_account;

	public List<String> getTax_register_no() {
		return tax_register_no;
	}

	public List<String> getUser_address() {
		return user_address;
	}

	public List<String> getUser_mobile() {
		return user_mobile;
	}

	public List<String> getOpen_bank_name() {
		return open_bank_name;
	}

	public List<String> getOpen_bank_account() {
		return open_bank_account;
	}

}
