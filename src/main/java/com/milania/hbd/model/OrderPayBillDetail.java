/*
 * Holds the payment and bill breakdown of one order: price parts, discounts, payment method and
 * state, refund data and a list of waiter actions. Every field is read and written unchanged
 * through getter and setter pairs. No total is computed here, and every money value is a string
 * the caller must parse. pay_method and pay_state start at -1 so an unset value differs from any
 * real code.
 */
package com.milania.hbd.model;

import java.io.Serializable;
import java.util.List;

public class OrderPayBillDetail implements Serializable
{
    private String order_id;//订单Id
    /**
     * Starts at -1 instead of 0 so that a value never set can be told apart from an id of 0.
     */
    private int pay_method = -1; //支付方式ID
    /**
     * Starts at -1, like pay_method, so a value never set differs from every real state code.
     */
    private int pay_state = -1;//支付状态
    private String pay_method_name;//支付方式名称
    /**
     * Not checked against item_amount or the price parts below. Whatever value is set is kept as
     * is.
     */
    private String amount_payable;// 总应付（订单原价+税费）
    private String table_name;//桌台名称
    private int state;//当前订单状态
    private String create_time;//创建时间
    private String update_time;//更新时间
    private String item_amount;//订单本价
    /**
     * Each price part from here on is stored independently, and no code here relates them to
     * amount_payable or to one another.
     */
    private String hight_price;//菜品加价
    private String preferential_price;//菜品优惠
    private List<WaiterBean> waiter_log_list;//服务员操作信息
    private String full_minus_price;//满减金额 (元)
    /**
     * Kept as a String, so compare it with "1", "2" or "3" as text rather than as ints.
     */
    private String invoice_state;// 开票状态:1.未开发票 2.开票中 3.已开票
    private String discount_price;//折扣金额 (元)
    private String trade_time;//交易时间
    /**
     * A boxed Boolean that starts as false, but setIs_pay_method accepts null. Unboxing the
     * getter's result in an if test or into a boolean variable then throws NullPointerException.
     */
    private Boolean is_pay_method = false;
    private String coupon_price;// 优惠券金额 (元)
    /**
     * Also a String, so its 0 and 1 values must be compared as text.
     */
    private String confirm_order;//是否已确认订单 0，未确认 1，已确认
    /**
     * A primitive, so it is false until set. It is exposed through both is_refund() and
     * getIs_refund().
     */
    private boolean is_refund;
    private String refund_amount;//退款金额
    private String card_number;//卡号
    /**
     * Starts at 0, the same as the int default.
     */
    private int subtype = 0;

    public int getSubtype() {
		return subtype;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public Boolean getIs_pay_method() {
        return is_pay_method;
    }

    public void setIs_pay_method(Boolean is_pay_method) {
        this.is_pay_method = is_pay_method;
    }

    public String getTrade_time()
    {
        return trade_time;
    }

    public void setTrade_time(String trade_time)
    {
        this.trade_time = trade_time;
    }

    public String getInvoice_state()
    {
        return invoice_state;
    }

    public void setInvoice_state(String invoice_state)
    {
        this.invoice_state = invoice_state;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    /**
     * Returns the same value as getIs_refund below. Only setIs_refund writes the field.
     */
    public boolean is_refund() {
        return is_refund;
    }

    public boolean getIs_refund() {
        return is_refund;
    }

    public void setIs_refund(boolean is_refund) {
        this.is_refund = is_refund;
    }

    public String getConfirm_order() {
        return confirm_order;
    }

    public void setConfirm_order(String confirm_order) {
        this.confirm_order = confirm_order;
    }

    public String getPay_method_name() {
        return pay_method_name;
    }

    public void setPay_method_name(String pay_method_name) {
        this.pay_method_name = pay_method_name;
    }

    public String getFull_minus_price()
    {
        return full_minus_price;
    }

    public void setFull_minus_price(String full_minus_price)
    {
        this.full_minus_price = full_minus_price;
    }

    public String getDiscount_price()
    {
        return discount_price;
    }

    public void setDiscount_price(String discount_price)
    {
        this.discount_price = discount_price;
    }

    public String getCoupon_price()
    {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price)
    {
        this.coupon_price = coupon_price;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this object. It is null until
     * set.
     */
    public List<WaiterBean> getWaiter_log_list() {
        return waiter_log_list;
    }

    public void setWaiter_log_list(List<WaiterBean> waiter_log_list) {
        this.waiter_log_list = waiter_log_list;
    }

    public String getHight_price() {
        return hight_price;
    }

    public void setHight_price(String hight_price) {
        this.hight_price = hight_price;
    }

    public String getPreferential_price() {
        return preferential_price;
    }

    public void setPreferential_price(String preferential_price) {
        this.preferential_price = preferential_price;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    /**
     * Returns -1 when no method has been set.
     */
    public int getPay_method() {
        return pay_method;
    }

    public void setPay_method(int pay_method) {
        this.pay_method = pay_method;
    }

    /**
     * Returns -1 when no state has been set.
     */
    public int getPay_state() {
        return pay_state;
    }

    public void setPay_state(int pay_state) {
        this.pay_state = pay_state;
    }

    public String getAmount_payable() {
        return amount_payable;
    }

    public void setAmount_payable(String amount_payable) {
        this.amount_payable = amount_payable;
    }

    public String getTable_name() {
        return table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public String getItem_amount() {
        return item_amount;
    }

    public void setItem_amount(String item_amount) {
        this.item_amount = item_amount;
    }

    @Override
    public String toString() {
        // Builds one line from most fields. card_number, refund_amount and subtype do not appear.
        // A null field or a null is_pay_method prints as null through string concatenation, so the
        // call does not throw on unset values.
        return "OrderPayBillDetail{" +
                "order_id='" + order_id + '\'' +
                "is_refund='" + is_refund + '\'' +
                ", pay_method=" + pay_method +
                ", pay_state=" + pay_state +
                ", pay_method_name='" + pay_method_name + '\'' +
                ", amount_payable='" + amount_payable + '\'' +
                ", confirm_order='" + confirm_order + '\'' +
                ", table_name='" + table_name + '\'' +
                ", state=" + state +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", item_amount='" + item_amount + '\'' +
                ", hight_price='" + hight_price + '\'' +
                ", preferential_price='" + preferential_price + '\'' +
                ", waiter_log_list=" + waiter_log_list +
                ", full_minus_price='" + full_minus_price + '\'' +
                ", invoice_state='" + invoice_state + '\'' +
                ", discount_price='" + discount_price + '\'' +
                ", trade_time='" + trade_time + '\'' +
                ", is_pay_method='" + is_pay_method + '\'' +
                ", coupon_price='" + coupon_price + '\'' +
                '}';
    }
}
