/*
 * Holds one order's ids, table, amounts, booking details and several int status codes as mutable
 * fields with getter and setter pairs. The only logic is getverificationStatusName, which turns
 * waiter_verification_status into a display label. Money values are kept as strings, so any sum or
 * comparison needs parsing by the caller. Three ints start from set values (subtype 0, knownstate
 * and clear -1), so an unset value can be told apart.
 */
package com.milania.hbd.model;

public class Order {
    private String rid;//去参与企业,折扣,优惠券 开启0  关闭1
    private String id;
    private String order_id;
    private String shop_id;
    private String table_id;
    private String table_name;
    private String item_amount;//订单金额
    /**
     * Starts at 0, which is not among the listed codes 1 to 6, so 0 means no state has been set.
     */
    private int pay_state;// 支付状态;1:等待支付,2:已支付,3:支付失败,4:支付取消,5:支付超时,6:已退款
    private String desk_type_name;// "订单所在桌台名称"
    private String refund_amount;//退款金额"
    private String amount_payable;// "应付金额"
    private String payment_order;//"Payment_order: 总支付次数",
	private String store_total; //等待上菜
	private String store_list; //上菜信息
    /**
     * Also starts at 0, which matches none of the listed order types 1 to 4.
     */
    private int order_type;/* 订单类型，1:到店订单(在线支付),2:预订订单,3:未点餐订单（线下支付 线上支付  ）,4:外卖订单 */
    /**
     * Only 0, 1 and 2 get a label in getverificationStatusName. Any other value gives an empty
     * label.
     */
    private int waiter_verification_status;//服务员验证状态：0、未核销 1、已核销 2、超时未核销
    private String phone;
    private String create_time;
    private String update_time;
    private String book_time;
    private String book_people_number;
    private String book_room;
    private String book_name;
    /**
     * Separate from pay_state and waiter_verification_status. Each is set and read on its own.
     */
    private int state;
    private int storeNum;
    private String store_message;
    /**
     * Separate from order_type. The two are set and read independently.
     */
    private int type;
    /**
     * Separate from table_id and table_name. Nothing keeps the three in step.
     */
    private String table;
    /**
     * Starts at 0, the same as the int default, so reading it before any set returns 0.
     */
    private int subtype = 0;
    /**
     * Read through both is_refund() and getIs_refund(), which return this same field. Only
     * setIs_refund writes it.
     */
    private boolean is_refund = false;
    private String card_number;// 卡号
    private String confirm_add_order;//"Confirm_add_order":"是否确认加菜(0.否1.是）
    private String remind_all ;//0提醒备菜1全部提醒
    /**
     * Starts at -1 rather than the int default 0, so code can tell whether a value was ever set.
     */
    private int knownstate=-1;
    /**
     * Starts at -1, like knownstate, so 0 can stand as a real value.
     */
    private int clear = -1;

    /**
     * Maps waiter_verification_status through the switch. 0, 1 and 2 each yield their label from
     * the field comment. Any other value, such as 3 or -1, matches no case and returns the empty
     * string, never null.
     */
    public String getverificationStatusName() {
        // Returned unchanged for any value outside 0 to 2, so callers can test isEmpty() to detect
        // an unknown status.
        String status = "";
        switch (waiter_verification_status){
            case 0:
                status = "未核销";
                // Each break stops fall-through. Without it, a status of 0 would pass on through
                // cases 1 and 2 and end with the case 2 label.
                break;
            case 1:
                status = "已核销";
                break;
            case 2:
                status = "超时未核销";
                break;
        }

        return status;
    }

    public int getSubtype() {
		return subtype;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public int getWaiter_verification_status() {
        return waiter_verification_status;
    }

    public void setWaiter_verification_status(int waiter_verification_status) {
        this.waiter_verification_status = waiter_verification_status;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * A second accessor for is_refund that returns the same value as getIs_refund below.
     */
    public boolean is_refund() {
        return is_refund;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public boolean getIs_refund() {
        return is_refund;
    }

    public void setIs_refund(boolean is_refund) {
        this.is_refund = is_refund;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    /**
     * Returns -1 until setClear is called.
     */
    public int getClear() {
        return clear;
    }

    public void setClear(int clear) {
        this.clear = clear;
    }

    public String getPayment_order() {
        return payment_order;
    }

    public void setPayment_order(String payment_order) {
        this.payment_order = payment_order;
    }

    public String getRemind_all() {
        return remind_all;
    }

    public void setRemind_all(String remind_all) {
        this.remind_all = remind_all;
    }

    public String getConfirm_add_order() {
        return confirm_add_order;
    }

    public void setConfirm_add_order(String confirm_add_order) {
        this.confirm_add_order = confirm_add_order;
    }

    /**
     * Returns -1 until setKnownstate is called.
     */
    public int getKnownstate() {
        return knownstate;
    }

    public void setKnownstate(int knownstate) {
        this.knownstate = knownstate;
    }

    public String getStore_total() {
		return store_total;
	}

	public void setStore_total(String store_total) {
		this.store_total = store_total;
	}

	public String getStore_list() {
		return store_list;
	}

	public void setStore_list(String store_list) {
		this.store_list = store_list;
	}

    public String getTable_name() {
        return table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    public String getDesk_type_name() {
        return desk_type_name;
    }

    public void setDesk_type_name(String desk_type_name) {
        this.desk_type_name = desk_type_name;
    }

    /**
     * May return 0 when no state was set, as well as the listed codes 1 to 6.
     */
    public int getPay_state() {
        return pay_state;
    }

    public void setPay_state(int pay_state) {
        this.pay_state = pay_state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getTable_id() {
        return table_id;
    }

    public void setTable_id(String table_id) {
        this.table_id = table_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns the string exactly as set, with no formatting or rounding. Parse it before doing
     * arithmetic.
     */
    public String getAmount_payable() {
        return amount_payable;
    }

    public void setAmount_payable(String amount_payable) {
        this.amount_payable = amount_payable;
    }

    /**
     * Also a raw string, independent of amount_payable and refund_amount. Nothing here checks one
     * against another.
     */
    public String getItem_amount() {
        return item_amount;
    }

    public void setItem_amount(String item_amount) {
        this.item_amount = item_amount;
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

    public String getBook_time() {
        return book_time;
    }

    public void setBook_time(String book_time) {
        this.book_time = book_time;
    }

    public String getBook_people_number() {
        return book_people_number;
    }

    public void setBook_people_number(String book_people_number) {
        this.book_people_number = book_people_number;
    }

    public String getBook_room() {
        return book_room;
    }

    public void setBook_room(String book_room) {
        this.book_room = book_room;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStoreNum() {
        return storeNum;
    }

    public void setStoreNum(int storeNum) {
        this.storeNum = storeNum;
    }

    public String getStore_message() {
        return store_message;
    }

    public void setStore_message(String store_message) {
        this.store_message = store_message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }
}
