/*
 * Bundles a product list response: tags, tables and products as lists plus an md5 string, with
 * getters, setters and a toString that prints all four.
 */
package com.milania.hbd.model;

import java.util.List;

public class ProductListResp {

	private List<LabelResponse> tag;
	private List<TableInfoResp> table;
	private List<ProductInfoResp> product;
	/**
	 * Stored as a plain string next to the lists; this class neither computes nor checks it.
	 */
	private String md5 ;
	public List<LabelResponse> getTag() {
		return tag;
	}
	public void setTag(List<LabelResponse> tag) {
		this.tag = tag;
	}
	public List<TableInfoResp> getTable() {
		return table;
	}
	public void setTable(List<TableInfoResp> table) {
		this.table = table;
	}
	public List<ProductInfoResp> getProduct() {
		return product;
	}
	public void setProduct(List<ProductInfoResp> product) {
		this.product = product;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	@Override
	public String toString() {
		return "ProductListResp [tag=" + tag + ", table=" + table + ", product=" + product + ", md5=" + md5 + "]";
	}
	
}
