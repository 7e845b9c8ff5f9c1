/*
 * Holds two remark strings, a tag remark and a user remark, each behind a getter and setter, with
 * no other logic.
 */
package com.milania.hbd.model;

import java.io.Serializable;

public class Remark implements Serializable {

	private String tag_remark; //标签备注
	private String user_remark;//用户备注
	public String getTag_remark() {
		return tag_remark;
	}
	public void setTag_remark(String tag_remark) {
		this.tag_remark = tag_remark;
	}
	public String getUser_remark() {
		return user_remark;
	}
	public void setUser_remark(String user_remark) {
		this.user_remark = user_remark;
	}





}
