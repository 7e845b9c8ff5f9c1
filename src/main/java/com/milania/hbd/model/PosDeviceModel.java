/*
 * Holds a POS device's activation details as public string fields and can copy them into a TreeMap
 * keyed mostly by upper-cased field names. putMap reads from the model passed in, not from this
 * instance, so any PosDeviceModel can be the receiver.
 */
package com.milania.hbd.model;

import java.io.Serializable;
import java.util.TreeMap;

public class PosDeviceModel implements Serializable {

    public String trans_channel;//渠道
    public String sign;
    public String business_id;// 商户号
    public String ter_id;// 终端号
    public String rejcode_cn;//"激活成功"
    public String sn;
    public String merch_name;// 商户名称
    public String certification;
    public String rejcode;
    public String vendor;// 供应商
    public String model;// POS
    public String merch_id;// 门店号
    public String print_flag;// 签购是否打印

    @Override
    public String toString() {
        return "PosDeviceModel{" +
                "trans_channel='" + trans_channel + '\'' +
                ", sign='" + sign + '\'' +
                ", business_id='" + business_id + '\'' +
                ", ter_id='" + ter_id + '\'' +
                ", rejcode_cn='" + rejcode_cn + '\'' +
                ", sn='" + sn + '\'' +
                ", merch_name='" + merch_name + '\'' +
                ", certification='" + certification + '\'' +
                ", rejcode='" + rejcode + '\'' +
                ", vendor='" + vendor + '\'' +
                ", model='" + model + '\'' +
                ", merch_id='" + merch_id + '\'' +
                ", print_flag='" + print_flag + '\'' +
                '}';
    }


    /**
     * Writes twelve entries: sn goes under the mixed-case key "Barcode" and the other fields under
     * their names in upper case, such as "MERCH_ID"; sign is not written. Each put overwrites an
     * earlier value for the same key and stores null values as they are. TreeMap sorts keys in
     * String order, where capitals come before lower case, so "BUSINESS_ID" sorts ahead of
     * "Barcode".
     */
    public void putMap(TreeMap<String, String> map, PosDeviceModel modelTemp) {
        map.put("Barcode", modelTemp.sn);
        map.put("model".toUpperCase(), modelTemp.model);
        map.put("print_flag".toUpperCase(), modelTemp.print_flag);
        map.put("rejcode_cn".toUpperCase(), modelTemp.rejcode_cn);
        map.put("rejcode".toUpperCase(), modelTemp.rejcode);
        map.put("vendor".toUpperCase(), modelTemp.vendor);
        map.put("trans_channel".toUpperCase(), modelTemp.trans_channel);
        map.put("ter_id".toUpperCase(), modelTemp.ter_id);
        map.put("merch_name".toUpperCase(), modelTemp.merch_name);
        map.put("merch_id".toUpperCase(), modelTemp.merch_id);
        map.put("certification".toUpperCase(), modelTemp.certification);
        map.put("business_id".toUpperCase(), modelTemp.business_id);
    }
}
