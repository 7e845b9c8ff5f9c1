/*
 * Holds one dine-in order for waiter-side use: ids, table, payment codes, amounts, the ordered,
 * added and retreated food lists, and the waiter log. Every member except toString is a plain
 * accessor, so values pass in and out unchanged, with no checks or derived fields. Amounts and
 * most codes are Strings that callers must parse, while state, pay_state, table_type and
 * printer_times are ints. Because the class is Serializable, Java serialization only succeeds if
 * every object stored in its fields, such as the lists, Remark and AccountVip, is serializable
 * too.
 */
package com.milania.hbd.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 服务员相关订单-堂食订单详情的Bean类
 * 
 * 
 */
public class OrderWaiterDetail implements Serializable {
	// 店铺编号
	private String shop_id;
	// 订单编号
	private String order_id;
	// 服务员id
	private String waiter_id;
	// 服务员名字
	private String waiter_name;
	// 台位名字
	private String table_name;
	// 台位编号
	private String table_id;
	// 菜品数量总计
	private String item_amount;
	// 1：未选择 1：微信支付 2：支付宝 3：POS机 4：现金 5：聚合
	// -1:未选择付款方式
	private String pay_method;
	// 1 等待支付 2 已支付
	// 页面采用等待支付 已支付
	private int pay_state = -1;
	// 订单创建时间
	private String create_time;
	// 订单状态 1:待接单 2:已接单 3：已配送 4：已完成
	// 0:取消订单 5：已结账 6：被拒单 7 退款 (取消的订单不显示?) 判断订单是否停留在当前界面
	private int state;
	// 订单备注
	private String message;
	// 应付金额
	private String amount_payable;
	// 菜品详情(获取菜品编号,菜品数量,菜品子菜名,菜品总价格,菜品名字)
	private List<ToShopOrderFood> order_content;
	// 添加的菜品详情
	private List<ToShopAddFoodResponse> add_order_content;
	// 服务员操作记录日志
	private List<WaiterBean> waiter_log_list;
	// 标签
	private List<Map<String, String>> tag_message;

	// 台位类型
	private int table_type;
	/**
	 * Kept as a raw String apart from discount_price and full_minus_price; nothing in this class
	 * ties their values together.
	 */
	private String discount;
	/**
	 * Separate from discount_price, whose field comment counts gift package plus voucher
	 * deductions together; no code here keeps the two consistent.
	 */
	private String vouchers;// 优惠券

	/**
	 * Nested object that must itself be serializable for this bean to serialize.
	 */
	private AccountVip user_vip;// 用户信息

	// 打印次数
	private int printer_times;
	// 之前的台位ID
	private String before_table;

	// 浮动金额 标记字段 float_payable
	private String float_payable, float_payable_remark;

	// 支付NO 微信支付返回结果传递过来
	private String payment_order;

	// 备注是否打印和取消
	private Remark remark;

	// 预定人数
	private String book_people_number;

	// 折扣 储值抹零 打包费
	private String pay_method_price;
	// 其他支付金额
	private List<PayMethodInfo> pay_method_info;
	// 其他支付方式
	private String pay_method_name;
	// 活动折扣
	private List<String> activity_ids;
	// 满减
	private String full_minus_price;
	// 聚划算礼包+抵扣券抵扣金额
	private String discount_price;
	// 免单操作权限
	private String neglect_price, neglect_remark;
	// 退菜单
	public List<RetreamFoodInfo> retreat_order_content;
	//押金
	private String deposit;
	//外带等待
	private String wait_state;
	

	/**
	 * Null until setDeposit is called, because the field has no initialiser.
	 */
	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	/**
	 * Null until set; the field holds whatever String the caller stored.
	 */
	public String getWait_state()
	{
		return wait_state;
	}

	public void setWait_state(String wait_state)
	{
		this.wait_state = wait_state;
	}

	/**
	 * Returns the list held by this bean, not a copy, so a caller's edits to it change this order.
	 */
	public List<PayMethodInfo> getPay_method_info() {
		return pay_method_info;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show up here.
	 */
	public void setPay_method_info(List<PayMethodInfo> pay_method_info) {
		this.pay_method_info = pay_method_info;
	}

	/**
	 * Returns the live list; an unset bean gives null, not an empty list.
	 */
	public List<String> getActivity_ids() {
		return activity_ids;
	}

	public void setActivity_ids(List<String> activity_ids) {
		this.activity_ids = activity_ids;
	}

	/**
	 * Set independently of neglect_remark, so either one can be present without the other.
	 */
	public String getNeglect_price() {
		return neglect_price;
	}

	public void setNeglect_price(String neglect_price) {
		this.neglect_price = neglect_price;
	}

	public String getNeglect_remark() {
		return neglect_remark;
	}

	public void setNeglect_remark(String neglect_remark) {
		this.neglect_remark = neglect_remark;
	}

	public String getPay_method_name() {
		return pay_method_name;
	}

	public void setPay_method_name(String pay_method_name) {
		this.pay_method_name = pay_method_name;
	}

	public String getPay_method_price() {
		return pay_method_price;
	}

	public void setPay_method_price(String pay_method_price) {
		this.pay_method_price = pay_method_price;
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

	public String getBook_people_number() {
		return book_people_number;
	}

	public void setBook_people_number(String book_people_number) {
		this.book_people_number = book_people_number;
	}

	/**
	 * Each tag is a String-to-String map; this class fixes no keys for it.
	 */
	public List<Map<String, String>> getTag_message() {
		return tag_message;
	}

	public void setTag_message(List<Map<String, String>> tag_message) {
		this.tag_message = tag_message;
	}

	public Remark getRemark() {
		return remark;
	}

	public void setRemark(Remark remark) {
		this.remark = remark;
	}

	public String getPayment_order() {
		return payment_order;
	}

	public void setPayment_order(String payment_order) {
		this.payment_order = payment_order;
	}

	/**
	 * Paired with float_payable_remark but set on its own; both are Strings, so any arithmetic
	 * needs parsing by the caller.
	 */
	public String getFloat_payable() {
		return float_payable;
	}

	public void setFloat_payable(String float_payable) {
		this.float_payable = float_payable;
	}

	public String getFloat_payable_remark() {
		return float_payable_remark;
	}

	public void setFloat_payable_remark(String float_payable_remark) {
		this.float_payable_remark = float_payable_remark;
	}

	public String getBefore_table() {
		return before_table;
	}

	public void setBefore_table(String before_table) {
		this.before_table = before_table;
	}

	/**
	 * Starts at 0 for a new bean, since int fields default to zero; the setter accepts any int,
	 * including negatives.
	 */
	public int getPrinter_times() {
		return printer_times;
	}

	public void setPrinter_times(int printer_times) {
		this.printer_times = printer_times;
	}

	public AccountVip getUser_vip() {
		return user_vip;
	}

	public void setUser_vip(AccountVip user_vip) {
		this.user_vip = user_vip;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getVouchers() {
		return vouchers;
	}

	public void setVouchers(String vouchers) {
		this.vouchers = vouchers;
	}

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
	 * Defaults to 0 when never set, so 0 cannot be told apart from an explicitly stored 0.
	 */
	public int getTable_type() {
		return table_type;
	}

	public void setTable_type(int table_type) {
		this.table_type = table_type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAmount_payable() {
		return amount_payable;
	}

	public void setAmount_payable(String amount_payable) {
		this.amount_payable = amount_payable;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getWaiter_id() {
		return waiter_id;
	}

	public void setWaiter_id(String waiter_id) {
		this.waiter_id = waiter_id;
	}

	public String getWaiter_name() {
		return waiter_name;
	}

	public void setWaiter_name(String waiter_name) {
		this.waiter_name = waiter_name;
	}

	public String getTable_name() {
		return table_name;
	}

	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}

	public String getTable_id() {
		return table_id;
	}

	public void setTable_id(String table_id) {
		this.table_id = table_id;
	}

	public String getItem_amount() {
		return item_amount;
	}

	public void setItem_amount(String item_amount) {
		this.item_amount = item_amount;
	}

	/**
	 * Returns the code as a String, unlike the int pay_method in the other order detail beans, so
	 * a comparison must use string values such as "-1" and a null check, since the field has no
	 * default.
	 */
	public String getPay_method() {
		return pay_method;
	}

	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}

	/**
	 * Starts at -1, outside the 1 and 2 codes listed for the field, so -1 means no payment state
	 * was ever stored.
	 */
	public int getPay_state() {
		return pay_state;
	}

	public void setPay_state(int pay_state) {
		this.pay_state = pay_state;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * Defaults to 0, which the field's code table lists as cancelled, so a bean whose state was
	 * never set reads as a cancelled order.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Returns the live log list; appending to it changes this order's log.
	 */
	public List<WaiterBean> getWaiter_log_list() {
		return waiter_log_list;
	}

	public void setWaiter_log_list(List<WaiterBean> waiter_log_list) {
		this.waiter_log_list = waiter_log_list;
	}

	/**
	 * Concatenates fields from shop_id through neglect_remark in declaration order;
	 * retreat_order_content, deposit and wait_state are not included, so a new field appears in
	 * this output only if it is added to the string here.
	 */
	@Override
	public String toString() {
		return "OrderWaiterDetail [shop_id=" + shop_id + ", order_id=" + order_id + ", waiter_id=" + waiter_id + ", waiter_name=" + waiter_name + ", table_name=" + table_name + ", table_id="
				+ table_id + ", item_amount=" + item_amount + ", pay_method=" + pay_method + ", pay_state=" + pay_state + ", create_time=" + create_time + ", state=" + state + ", message="
				+ message + ", amount_payable=" + amount_payable + ", order_content=" + order_content + ", add_order_content=" + add_order_content + ", waiter_log_list=" + waiter_log_list
				+ ", tag_message=" + tag_message + ", table_type=" + table_type + ", discount=" + discount + ", vouchers=" + vouchers + ", user_vip=" + user_vip + ", printer_times=" + printer_times
				+ ", before_table=" + before_table + ", float_payable=" + float_payable + ", float_payable_remark=" + float_payable_remark + ", remark=" + remark + ", payment_order="
				+ payment_order + ", book_people_number=" + book_people_number + ", pay_method_price=" + pay_method_price + ", pay_method_info=" + pay_method_info + ", pay_method_name="
				+ pay_method_name + ", activity_ids=" + activity_ids + ", full_minus_price=" + full_minus_price + ", discount_price=" + discount_price + ", neglect_price=" + neglect_price
				+ ", neglect_remark=" + neglect_remark + "]";
	}

}
