package com.milania.hbd.constant;

/**
 * Pos功能列表
 */
public class PosBusinessType {
	/***********银行卡相关************/
	/**银行卡消费**/
	public static final String BUSI_SALE_BANk = "100100001";

	/**签购单上打印条形码的银行卡消费**/
	public static final String BUSI_SALE_BANK_EC = "100100100";

    /**二维码*/
    public static final String BUSI_SALE_QR = "100300001";
	
	/**银行卡消费！**/
	public static final String BUSI_ORDER_SALE_BANK = "100100002";

	/**消费交易**/
	public static final String BUSI_ORDER_SALE = "100000002"; 
	
	/*************商户管理***************/
	/**
	 * 获取基本信息
	 */
	public static final String BUSI_MANAGER_SERVICE_GET_BASIC_INFO = "900300005";
}
