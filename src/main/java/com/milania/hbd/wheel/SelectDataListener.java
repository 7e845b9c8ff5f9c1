package com.milania.hbd.wheel;

/**
 * 日期/时间选择对话框确认后回传选中的值：日期为yyyy-MM-dd，时间为HH:mm。
 */
public interface SelectDataListener {

    /**
     * @param data 选中的值
     * @param type 选择器类型：TimeDialog.TYPE_DATE 或 HourTimeDialog.TYPE_HOUR
     */
    void returnData(String data, int type);
}
