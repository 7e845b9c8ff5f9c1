/*
 * Carries a transaction id, an app name and static nested data holding orgTraceNo, appId and a
 * useScan flag that defaults to false.
 */
package com.milania.hbd.model;

import java.io.Serializable;

/**
 * 退款
 */
public class WithdrawModel implements Serializable {
    public String transId;
    public String appName;
    public TransDataBean transData;

    public static class TransDataBean {
        public String orgTraceNo;
        public String appId;
        public boolean useScan;
    }
}
