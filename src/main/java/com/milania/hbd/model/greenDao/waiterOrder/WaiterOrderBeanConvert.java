/*
 * Converts a WaiterOrderBean.InfoBean to and from JSON text so greenDAO can keep it in one string
 * column.
 */
package com.milania.hbd.model.greenDao.waiterOrder;

import com.alibaba.fastjson.JSON;
import com.milania.hbd.model.WaiterOrderBean;

import org.greenrobot.greendao.converter.PropertyConverter;

public class WaiterOrderBeanConvert implements PropertyConverter<WaiterOrderBean.InfoBean, String> {
    @Override
    public WaiterOrderBean.InfoBean convertToEntityProperty(String databaseValue) {
        // Runs on reads and parses the text that convertToDatabaseValue below produces.
        return JSON.parseObject(databaseValue, WaiterOrderBean.InfoBean.class);
    }

    @Override
    public String convertToDatabaseValue(WaiterOrderBean.InfoBean entityProperty) {
        return JSON.toJSONString(entityProperty);
    }
}
