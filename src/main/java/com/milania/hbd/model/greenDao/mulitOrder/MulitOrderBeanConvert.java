/*
 * Stores GreenMulitOrderBean's data field, one OrderList object, as JSON text in a string column.
 */
package com.milania.hbd.model.greenDao.mulitOrder;

import com.alibaba.fastjson.JSON;
import com.milania.hbd.model.OrderList;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MulitOrderBeanConvert implements PropertyConverter<OrderList, String> {
    @Override
    public OrderList convertToEntityProperty(String databaseValue) {
        // The column holds a single JSON object, not an array, so parseObject is used.
        return JSON.parseObject(databaseValue, OrderList.class);
    }

    @Override
    public String convertToDatabaseValue(OrderList entityProperty) {
        return JSON.toJSONString(entityProperty);
    }
}
