/*
 * Holds the result of a checkout by code as string fields with plain getters and setters; apart
 * from toString it has no logic of its own.
 */
package com.milania.hbd.model;

import java.io.Serializable;

/**
 * 客户结账返回的数据
 */

public class PayByCode implements Serializable {

    private String order_id;
    private String payinfo;
    private String retcode;
    private String errmsg;
    private String trxstatus;

    private String reqsn;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPayinfo() {
        return payinfo;
    }

    public void setPayinfo(String payinfo) {
        this.payinfo = payinfo;
    }

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    @Override
	public String toString() {
		// Prints payinfo, retcode, reqsn, errmsg and trxstatus, each in single quotes; order_id is
		// not included, so log lines built from this text carry no order number.
		return "PayByCode{" +
				"payinfo='" + payinfo + '\'' +
				", retcode='" + retcode + '\'' +
				", reqsn='" + reqsn + '\'' +
				", errmsg='" + errmsg + '\'' +
				", trxstatus='" + trxstatus + '\'' +
				'}';
	}

	public String getErrmsg() {
		return errmsg;
	}

	public String getReqsn() {
		return reqsn;
	}

	public void setReqsn(String reqsn) {
		this.reqsn = reqsn;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public String getTrxstatus() {
		return trxstatus;
	}

	public void setTrxstatus(String trxstatus) {
		this.trxstatus = trxstatus;
	}
}
