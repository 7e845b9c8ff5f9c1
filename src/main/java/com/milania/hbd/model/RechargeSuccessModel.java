package com.milania.hbd.model;

import java.io.Serializable;
import java.util.List;

/**
 * 充值成功信息
 */
public class RechargeSuccessModel implements Serializable {

	private String order_id;
	private String mobile;
	private String price;// 充值金额
	private String money;// 余额
	private String create_time;
	private List<WaiterLogListBean> waiter_log_list;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public List<WaiterLogListBean> getWaiter_log_list() {
		return waiter_log_list;
	}

	public void setWaiter_log_list(List<WaiterLogListBean> waiter_log_list) {
		this.waiter_log_list = waiter_log_list;
	}

	public static class WaiterLogListBean implements Serializable {
		private String create_time;// yyyy-MM-dd HH:mm:ss
		private String log_content;
		private String waiter_name;

		public String getCreate_time() {
			return create_time;
		}

		public String getLog_content() {
			return log_content;
		}

		public String getWaiter_name() {
			return waiter_name;
		}

	}

}
