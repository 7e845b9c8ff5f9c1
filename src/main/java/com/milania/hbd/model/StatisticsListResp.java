/*
 * Pairs a list of StatisticsResponse rows with a StatisticsMoneyResp held in count, exposed
 * through getters and setters.
 */
package com.milania.hbd.model;

import java.util.List;

public class StatisticsListResp {
	private List<StatisticsResponse> list; 
	private StatisticsMoneyResp count; 
	
	public List<StatisticsResponse> getList() {
		return list;
	}
	public void setList(List<StatisticsResponse> list) {
		this.list = list;
	}
	public StatisticsMoneyResp getCount() {
		return count;
	}
	public void setCount(StatisticsMoneyResp count) {
		this.count = count;
	}
}
