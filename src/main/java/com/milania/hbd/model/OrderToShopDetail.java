package com.milania.hbd.model;

import java.util.List;

/**
 * 
 * 堂食订单详情
 * 
 * 
 */
public class OrderToShopDetail {
	/**
	 * Every field starts as null, 0 or false except pay_method, pay_state and clear, which start
	 * at -1; printer_times, web_table_occupy and order_type start at 0.
	 */
	private String shop_id;
	private String order_id;
	// 1:待接单 2:已接单 3：已配送 4：已完成 0:取消订单
	private int state;
	// 地址和到达时间
	private String address, arrive_time;
	// 用户id
	private String user_id;
	// 历史菜单
	private List<ToShopOrderFood> order_content;
	// 加菜
	private List<ToShopAddFoodResponse> add_order_content;

	// 电话id
	private String phone;
	// 备注
	private String message;
	// 更改预计到达时间的标志
	private String order_extension;
	// 菜品数量总计
	private String item_amount;
	// 1：未选 1出微信支付 2：支付宝 3：POS机 4：现金 5：其他
	// 当pay_method为-1 代表未选择 其他为选择
	private int pay_method = -1;
	// 1、等待支付 2、已支付
	private int pay_state = -1;
	// 订单创建时间
	private String create_time;
	// 台位id
	private String table_id;
	// 应付金额
	private String amount_payable;
	/**
	 * Both are Strings, so a head count must be parsed before arithmetic; either is null until
	 * set.
	 */
	private String table_name;
	private String book_people_number;
	// 支付号
	private String payment_order;
	// 商品折扣价格
	private String preferential_price;
	// 商品升级价格
	private String hight_price;
	// 呼叫码
	private String call_number;
	// 服务员确认语音
	private List<WaiterBean> waiter_log_list;
	// 清台按钮状态 -1:不显示黄做 0：显示灰色 1：显示黄色
	private int clear = -1;
	// 优惠券抵扣金额
	private String coupon_price;
	// 聚划算礼包抵扣金额
	private String discount_price;
	// 满减
	private String full_minus_price;
	// 运费
	private String freight;
	// 换台前的台号
	private String before_table;
	// 打印次数
	private int printer_times;
	// 0：未确认订单 1：已确认订单
	private String confirm_order;
	// 催菜状态
	private String remind_all;
	// 0：未确认加菜 1：已确认加菜
	private String confirm_add_order;

	// 是否确认接单
	private boolean is_confirm;
	// 退款状态
	private String refund_cash;
	// 退款总额
	private String refund_all;
	// 订单来源
	private String order_source;

	// 是否占用web端下单台位
	private int web_table_occupy;

	// 服务员验证台号状态
	private String waiter_verification_status;

	/**
	 * order_content_num and order_discount are text, so parse them before comparing ("10.00" sorts
	 * before "9.50" as text); order_type is an int that reads 0 when never set.
	 */
	private String order_content_num;
	private String order_discount;
	private int order_type;

	public int getOrder_type() {
		return order_type;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	/**
	 * Returns the same flag as isIs_confirm. Because the name starts with is and the method
	 * returns boolean, JavaBeans introspection reads it as a separate read-only property named
	 * _confirm.
	 */
	public boolean is_confirm() {
		return is_confirm;
	}

	public String getWaiter_verification_status() {
		return waiter_verification_status;
	}

	public void setWaiter_verification_status(String waiter_verification_status) {
		this.waiter_verification_status = waiter_verification_status;
	}

	/**
	 * Reads 0 when never set, so "not set" and a stored 0 cannot be told apart.
	 */
	public int getWeb_table_occupy() {
		return web_table_occupy;
	}

	public void setWeb_table_occupy(int web_table_occupy) {
		this.web_table_occupy = web_table_occupy;
	}

	public String getOrder_source() {
		return order_source;
	}

	public void setOrder_source(String order_source) {
		this.order_source = order_source;
	}

	public String getRefund_cash() {
		return refund_cash;
	}

	public void setRefund_cash(String refund_cash) {
		this.refund_cash = refund_cash;
	}

	public String getRefund_all() {
		return refund_all;
	}

	public void setRefund_all(String refund_all) {
		this.refund_all = refund_all;
	}

	public String getFull_minus_price() {
		return full_minus_price;
	}

	public void setFull_minus_price(String full_minus_price) {
		this.full_minus_price = full_minus_price;
	}

	public String getDiscount_price() {
		return discount_price;
	}

	public void setDiscount_price(String discount_price) {
		this.discount_price = discount_price;
	}

	public String getCoupon_price() {
		return coupon_price;
	}

	public void setCoupon_price(String coupon_price) {
		this.coupon_price = coupon_price;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	/**
	 * Holds the table from before a table change and stays null until set, so check for null
	 * before using it.
	 */
	public String getBefore_table() {
		return before_table;
	}

	public void setBefore_table(String before_table) {
		this.before_table = before_table;
	}

	/**
	 * Starts at 0; this class only stores the count and never increments it.
	 */
	public int getPrinter_times() {
		return printer_times;
	}

	public void setPrinter_times(int printer_times) {
		this.printer_times = printer_times;
	}

	/**
	 * The 0/1 flag is a String, so compare it with "1".equals(...), not ==; null means it was
	 * never set.
	 */
	public String getConfirm_order() {
		return confirm_order;
	}

	public void setConfirm_order(String confirm_order) {
		this.confirm_order = confirm_order;
	}

	public String getRemind_all() {
		return remind_all;
	}

	public void setRemind_all(String remind_all) {
		this.remind_all = remind_all;
	}

	/**
	 * Same text 0/1 convention as confirm_order: compare by value, and expect null when unset.
	 */
	public String getConfirm_add_order() {
		return confirm_add_order;
	}

	public void setConfirm_add_order(String confirm_add_order) {
		this.confirm_add_order = confirm_add_order;
	}

	/**
	 * Returns the stored list itself, not a copy; its elements are ToShopOrderFood, while
	 * add_order_content holds ToShopAddFoodResponse.
	 */
	public List<ToShopOrderFood> getOrder_content() {
		return order_content;
	}

	public void setOrder_content(List<ToShopOrderFood> order_content) {
		this.order_content = order_content;
	}

	public List<ToShopAddFoodResponse> getAdd_order_content() {
		return add_order_content;
	}

	public void setAdd_order_content(List<ToShopAddFoodResponse> add_order_content) {
		this.add_order_content = add_order_content;
	}

	/**
	 * @return the payment_order
	 */
	public String getPayment_order() {
		return payment_order;
	}

	/**
	 * @param payment_order
	 *            the payment_order to set
	 */
	public void setPayment_order(String payment_order) {
		this.payment_order = payment_order;
	}

	/**
	 * @return the call_number
	 */
	public String getCall_number() {
		return call_number;
	}

	/**
	 * @param call_number
	 *            the call_number to set
	 */
	public void setCall_number(String call_number) {
		this.call_number = call_number;
	}

	/**
	 * @return the waiter_log_list
	 */
	public List<WaiterBean> getWaiter_log_list() {
		return waiter_log_list;
	}

	/**
	 * @param waiter_log_list
	 *            the waiter_log_list to set
	 */
	public void setWaiter_log_list(List<WaiterBean> waiter_log_list) {
		this.waiter_log_list = waiter_log_list;
	}

	/**
	 * @return the clear
	 */
	public int getClear() {
		// Starts at -1, the value listed for the clear-table button being hidden.
		return clear;
	}

	/**
	 * @param clear
	 *            the clear to set
	 */
	public void setClear(int clear) {
		this.clear = clear;
	}

	/**
	 * @return the hight_price
	 */
	public String getHight_price() {
		return hight_price;
	}

	/**
	 * @param hight_price
	 *            the hight_price to set
	 */
	public void setHight_price(String hight_price) {
		this.hight_price = hight_price;
	}

	/**
	 * @return the preferential_price
	 */
	public String getPreferential_price() {
		return preferential_price;
	}

	/**
	 * @param preferential_price
	 *            the preferential_price to set
	 */
	public void setPreferential_price(String preferential_price) {
		this.preferential_price = preferential_price;
	}

	/**
	 * @return the state
	 */
	public int getState() {
		// state has no -1 default, so an instance never given a state returns 0, which is the code
		// listed for a cancelled order.
		return state;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @return the shop_id
	 */
	public String getShop_id() {
		return shop_id;
	}

	/**
	 * @param shop_id
	 *            the shop_id to set
	 */
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	/**
	 * @return the order_id
	 */
	public String getOrder_id() {
		return order_id;
	}

	/**
	 * @param order_id
	 *            the order_id to set
	 */
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the arrive_time
	 */
	public String getArrive_time() {
		return arrive_time;
	}

	/**
	 * @param arrive_time
	 *            the arrive_time to set
	 */
	public void setArrive_time(String arrive_time) {
		this.arrive_time = arrive_time;
	}

	/**
	 * @return the user_id
	 */
	public String getUser_id() {
		return user_id;
	}

	/**
	 * @param user_id
	 *            the user_id to set
	 */
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the order_extension
	 */
	public String getOrder_extension() {
		return order_extension;
	}

	/**
	 * @param order_extension
	 *            the order_extension to set
	 */
	public void setOrder_extension(String order_extension) {
		this.order_extension = order_extension;
	}

	/**
	 * @return the item_amount
	 */
	public String getItem_amount() {
		return item_amount;
	}

	/**
	 * @param item_amount
	 *            the item_amount to set
	 */
	public void setItem_amount(String item_amount) {
		this.item_amount = item_amount;
	}

	/**
	 * @return the pay_method
	 */
	public int getPay_method() {
		// Returns -1 until setPay_method runs, and -1 means no payment method has been chosen.
		return pay_method;
	}

	/**
	 * @param pay_method
	 *            the pay_method to set
	 */
	public void setPay_method(int pay_method) {
		this.pay_method = pay_method;
	}

	/**
	 * @return the pay_state
	 */
	public int getPay_state() {
		// Starts at -1, neither 1 (waiting) nor 2 (paid), so a check for only those values treats
		// an unset order as neither.
		return pay_state;
	}

	/**
	 * @param pay_state
	 *            the pay_state to set
	 */
	public void setPay_state(int pay_state) {
		this.pay_state = pay_state;
	}

	/**
	 * @return the create_time
	 */
	public String getCreate_time() {
		return create_time;
	}

	/**
	 * @param create_time
	 *            the create_time to set
	 */
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * @return the table_id
	 */
	public String getTable_id() {
		return table_id;
	}

	/**
	 * @param table_id
	 *            the table_id to set
	 */
	public void setTable_id(String table_id) {
		this.table_id = table_id;
	}

	/**
	 * @return the amount_payable
	 */
	public String getAmount_payable() {
		// The payable amount is text and is null when unset; parse it before arithmetic.
		return amount_payable;
	}

	/**
	 * @param amount_payable
	 *            the amount_payable to set
	 */
	public void setAmount_payable(String amount_payable) {
		this.amount_payable = amount_payable;
	}

	/**
	 * @return the table_name
	 */
	public String getTable_name() {
		return table_name;
	}

	/**
	 * @param table_name
	 *            the table_name to set
	 */
	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}

	/**
	 * @return the book_people_number
	 */
	public String getBook_people_number() {
		return book_people_number;
	}

	/**
	 * @param book_people_number
	 *            the book_people_number to set
	 */
	public void setBook_people_number(String book_people_number) {
		this.book_people_number = book_people_number;
	}

	public String getOrder_content_num() {
		return order_content_num;
	}

	public void setOrder_content_num(String order_content_num) {
		this.order_content_num = order_content_num;
	}

	public String getOrder_discount() {
		return order_discount;
	}

	public void setOrder_discount(String order_discount) {
		this.order_discount = order_discount;
	}

	/**
	 * Together with setIs_confirm this forms the JavaBeans property is_confirm; is_confirm() above
	 * returns the same field under a different property name.
	 */
	public boolean isIs_confirm() {
		return is_confirm;
	}

	public void setIs_confirm(boolean is_confirm) {
		this.is_confirm = is_confirm;
	}

}
