/*
 * Holds remark strings; with no setter, only reflection-based parsing fills the array.
 */
package com.milania.hbd.model;

public class AccountRemark {

	private String[] list;// 挂账/浮动金额备注

	public String[] getList() {
		return list;
	}

}
