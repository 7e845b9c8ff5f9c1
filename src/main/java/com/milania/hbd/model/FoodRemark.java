/*
 * Quick remark strings in a read-only List that is null unless parsing fills it.
 */
package com.milania.hbd.model;

import java.util.List;

public class FoodRemark {

	private List<String> list;// 快捷备注

	public List<String> getList() {
		return list;
	}

}
