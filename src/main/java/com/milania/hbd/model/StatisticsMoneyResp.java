package com.milania.hbd.model;

public class StatisticsMoneyResp {

	private String money;// 营业额

	public String getMoney() {
		return money;
	}

}
