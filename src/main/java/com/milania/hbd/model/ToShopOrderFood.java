/*
 * Represents one dish line of an order: serving, reminder and discount state, price, quantity,
 * remarks and a pending edit action. status places the line as header, default or footer using the
 * three PUBLIS_STATUS constants and starts at the default. action and actioncancel together record
 * an edit made to the line, with -1 meaning no action yet. Fields are private and accessed through
 * getters and setters; several are declared after the methods that use them, which Java allows.
 */
package com.milania.hbd.model;

import java.io.Serializable;

public class ToShopOrderFood  implements Serializable {
	
	private String receive_state;//厨师是否上菜
	private String remind_state;//是否催单
	private String food_name;
	private String food_img;
	/**
	 * Starts at 1, so a line that is never set counts as the plain kind.
	 */
	private int spu_type = 1;// （1无，2重量，3时价）
	/**
	 * price is a float while item_number is a double; multiplying them widens the float, so 0.1f
	 * times 3 gives about 0.30000000447 rather than 0.3.
	 */
	private float price;
	private String message;
	private String spu_unit;
	private String tag_message;//标准备注
	private String all_message;//最终备注
	private int tag_number = 0;
	private double item_number;
	private boolean state;
	/**
	 * Defaults to PUBLIS_STATUS_DEFAULT (2); set it with the constants below rather than raw
	 * numbers.
	 */
	private int status = 2; //1 头部 2默认，3底部
	public static final int PUBLIS_STATUS_HEADER = 1;
	public static final int PUBLIS_STATUS_DEFAULT = 2;
	public static final int PUBLIS_STATUS_FOOTER = 3;
	
	private int index;
	private String reduce_reason;
	public String getReduce_reason() {
		return reduce_reason;
	}

	public void setReduce_reason(String reduce_reason) {
		this.reduce_reason = reduce_reason;
	}

	public int getSpu_type() {
		return spu_type;
	}

	public void setSpu_type(int spu_type) {
		this.spu_type = spu_type;
	}

	public String getSpu_unit() {
		return spu_unit;
	}

	public void setSpu_unit(String spu_unit) {
		this.spu_unit = spu_unit;
	}

	public int getTag_number() {
		return tag_number;
	}

	public void setTag_number(int tag_number) {
		this.tag_number = tag_number;
	}

	public String getTag_message() {
		return tag_message;
	}

	public void setTag_message(String tag_message) {
		this.tag_message = tag_message;
	}

	public String getAll_message() {
		return all_message;
	}

	public void setAll_message(String all_message) {
		this.all_message = all_message;
	}

	public String getBook_people_number() {
		return book_people_number;
	}

	public void setBook_people_number(String book_people_number) {
		this.book_people_number = book_people_number;
	}

	public String getIs_discount() {
		return is_discount;
	}

	public void setIs_discount(String is_discount) {
		this.is_discount = is_discount;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public boolean isActioncancel() {
		return actioncancel;
	}

	public void setActioncancel(boolean actioncancel) {
		this.actioncancel = actioncancel;
	}

	private String tag_name;
	private boolean is_confirm;
	/**
	 * Starts at -1, outside the codes 1 to 3, so a line with no edit can be told apart from one
	 * being added to, reduced or deleted.
	 */
	private int action = -1; //动作: 1.加2.减3.删除
	/**
	 * Qualifies the action above; a new line starts not cancelled.
	 */
	private boolean actioncancel = false; //动作: false正常，true取消
	private String id;
	public String getReceive_state() {
		return receive_state;
	}

	public void setReceive_state(String receive_state) {
		this.receive_state = receive_state;
	}

	public String getRemind_state() {
		return remind_state;
	}

	public void setRemind_state(String remind_state) {
		this.remind_state = remind_state;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public double getItem_number() {
		return item_number;
	}

	public void setItem_number(double item_number) {
		this.item_number = item_number;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isIs_confirm() {
		return is_confirm;
	}

	public void setIs_confirm(boolean is_confirm) {
		this.is_confirm = is_confirm;
	}

	private String store_id;
	/**
	 * Only "1" blocks discounting, so test with equals("1"); then both null and "0" pass.
	 */
	private String is_discount;/**是否可打折  null 可打折  0 可打折  1 不可打折**/
	
	private String book_people_number;	

	@Override
	public String toString() {
		// Prints every field except spu_type, spu_unit and reduce_reason.
		return "ToShopOrderFood [receive_state=" + receive_state + ", remind_state=" + remind_state + ", food_name="
				+ food_name + ", food_img=" + food_img + ", price=" + price + ", message=" + message + ", tag_message="
				+ tag_message + ", all_message=" + all_message + ", tag_number=" + tag_number + ", item_number="
				+ item_number + ", state=" + state + ", status=" + status + ", index=" + index + ", tag_name="
				+ tag_name + ", is_confirm=" + is_confirm + ", action=" + action + ", actioncancel=" + actioncancel
				+ ", id=" + id + ", store_id=" + store_id + ", is_discount="+ is_discount + ", book_people_number=" + book_people_number + "]";
	}

}
