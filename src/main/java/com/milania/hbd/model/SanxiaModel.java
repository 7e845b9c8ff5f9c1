/*
 * Wraps a transaction id, an app name and a nested TransDataBean holding the amount, app id, order
 * and bill numbers and a print flag.
 */
package com.milania.hbd.model;

import java.io.Serializable;

public class SanxiaModel implements Serializable{

    public String transId;
    public String appName;
    public TransDataBean transData;

    public class TransDataBean {

        public String appId;
        public String amt;
        public String extOrderNo;
        public String extBillNo;
        public String isNeedPrintReceipt;

        @Override
        public String toString() {
            // Builds brace-wrapped text with unquoted keys and single-quoted values. With amt set
            // to "10.00" and the other fields unset, the result starts {amt:'10.00', appId:'null',
            // because null fields print as the word null.
            return  "{" +
                    "amt:" + '\''  + amt + '\'' +
                    ", appId:" + '\''  + appId + '\'' +
                    ", extOrderNo:" + '\''  + extOrderNo + '\'' +
                    ", extBillNo:" + '\''  + extBillNo + '\'' +
                    ", isNeedPrintReceipt:" + '\''  + isNeedPrintReceipt + '\'' +
                    '}';
        }
    }
}
