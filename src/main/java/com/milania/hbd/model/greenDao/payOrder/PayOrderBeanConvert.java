/*
 * Stores GreenPayOrderBean's data field, one OrderList, as JSON text in a string column.
 */
package com.milania.hbd.model.greenDao.payOrder;

import com.alibaba.fastjson.JSON;
import com.milania.hbd.model.OrderList;

import org.greenrobot.greendao.converter.PropertyConverter;

public class PayOrderBeanConvert implements PropertyConverter<OrderList, String> {
    @Override
    public OrderList convertToEntityProperty(String databaseValue) {
        // Reads the JSON object back into an OrderList, the same mapping MulitOrderBeanConvert
        // uses for its own entity.
        return JSON.parseObject(databaseValue, OrderList.class);
    }

    @Override
    public String convertToDatabaseValue(OrderList entityProperty) {
        return JSON.toJSONString(entityProperty);
    }
}
