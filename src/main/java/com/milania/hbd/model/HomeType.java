/*
 * One home-screen tile: function number, icon resource id, name and badge count, all set through
 * setters.
 */
package com.milania.hbd.model;

/**
 * 首页功能块
 */
public class HomeType {

	private int type;// 功能编号
	private int imgId;// 图标
	/**
	 * The accessors keep the spelling typeNme.
	 */
	private String typeNme;// 名称
	/**
	 * Stays 0 until setNum is called.
	 */
	private int num;// 角标数量

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getTypeNme() {
		return typeNme;
	}

	public void setTypeNme(String typeNme) {
		this.typeNme = typeNme;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
