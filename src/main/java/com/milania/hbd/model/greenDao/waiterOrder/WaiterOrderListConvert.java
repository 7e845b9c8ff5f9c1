/*
 * Converts a list of Order items to and from a JSON array string for a greenDAO string column.
 */
package com.milania.hbd.model.greenDao.waiterOrder;

import com.alibaba.fastjson.JSON;
import com.milania.hbd.model.Order;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class WaiterOrderListConvert implements PropertyConverter<List<Order>, String> {
    @Override
    public List<Order> convertToEntityProperty(String databaseValue) {
        // Each array element becomes one Order when a row is read.
        return JSON.parseArray(databaseValue, Order.class);
    }

    @Override
    public String convertToDatabaseValue(List<Order> entityProperty) {
        return JSON.toJSONString(entityProperty);
    }
}
