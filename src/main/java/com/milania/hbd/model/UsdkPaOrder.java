/*
 * Holds a payment order reply: Code and Msg strings plus a nested DataBean with OrderId,
 * OutTradeNo, TotalAmount and GmtPayment. Each value can be reached through public fields or
 * through getters and setters.
 */
package com.milania.hbd.model;

import java.io.Serializable;

public class UsdkPaOrder implements Serializable {

    public String Code;
    public String Msg;
    public DataBean Data;

    @Override
    public String toString() {
        // Data is printed with DataBean's inherited Object toString, so it shows a class name and
        // hash rather than the order fields.
        return "UsdkPaOrder{" +
                "Code='" + Code + '\'' +
                ", Data=" + Data +
                ", Msg='" + Msg + '\'' +
                '}';
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        // The parameter is named code in lower case, so it does not shadow the field Code, and the
        // plain assignment reaches the field.
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    /**
     * Declared static, so it can be created without an enclosing UsdkPaOrder.
     */
    public static class DataBean {

        public String OrderId;
        public String OutTradeNo;
        public String TotalAmount;
        public String GmtPayment;

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String orderId) {
            OrderId = orderId;
        }

        public String getOutTradeNo() {
            return OutTradeNo;
        }

        public void setOutTradeNo(String outTradeNo) {
            OutTradeNo = outTradeNo;
        }

        public String getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            TotalAmount = totalAmount;
        }

        public String getGmtPayment() {
            return GmtPayment;
        }

        public void setGmtPayment(String gmtPayment) {
            GmtPayment = gmtPayment;
        }
    }
}
