/*
 * One invoice title entry holding its name and tax number, read only.
 */
package com.milania.hbd.model;

public class InvoiceRowSet {

	private String title_name;// 抬头名称
	private String tax_register_no;// 税号

	public String getTitle_name() {
		return title_name;
	}

	public String getTax_register_no() {
		return tax_register_no;
	}

}
