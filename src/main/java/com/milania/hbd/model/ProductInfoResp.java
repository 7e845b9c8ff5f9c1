package com.milania.hbd.model;

import java.io.Serializable;

public class ProductInfoResp implements Serializable {

	private int id;
	private String food_name;
	private String food_img;
	private float price;
	private int sell_number;
	private String tag_name;
	private String create_time;
	private String update_time;
	private int buyNumber;
	private String reqMessage;
	private String inputMessage;
	private int radioStatus;
	private boolean checkSalt;
	private boolean showChoose;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFood_name() {
		return food_name;
	}

	public void setFood_name(String food_name) {
		this.food_name = food_name;
	}

	public String getFood_img() {
		return food_img;
	}

	public void setFood_img(String food_img) {
		this.food_img = food_img;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getSell_number() {
		return sell_number;
	}

	public void setSell_number(int sell_number) {
		this.sell_number = sell_number;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public int getBuyNumber() {
		return buyNumber;
	}

	public void setBuyNumber(int buyNumber) {
		this.buyNumber = buyNumber;
	}

	public String getReqMessage() {
		return reqMessage;
	}

	public void setReqMessage(String reqMessage) {
		this.reqMessage = reqMessage;
	}

	public String getInputMessage() {
		return inputMessage;
	}

	public void setInputMessage(String inputMessage) {
		this.inputMessage = inputMessage;
	}

	public int getRadioStatus() {
		return radioStatus;
	}

	public void setRadioStatus(int radioStatus) {
		this.radioStatus = radioStatus;
	}

	public boolean isCheckSalt() {
		return checkSalt;
	}

	public void setCheckSalt(boolean checkSalt) {
		this.checkSalt = checkSalt;
	}

	public boolean isShowChoose() {
		return showChoose;
	}

	public void setShowChoose(boolean showChoose) {
		this.showChoose = showChoose;
	}

}
