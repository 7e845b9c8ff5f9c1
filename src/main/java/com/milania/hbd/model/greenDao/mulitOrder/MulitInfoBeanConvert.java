/*
 * Maps GreenMulitOrderBean's info field to a JSON string column holding one
 * MulitOrderBean.InfoBean.
 */
package com.milania.hbd.model.greenDao.mulitOrder;

import com.alibaba.fastjson.JSON;
import com.milania.hbd.model.MulitOrderBean;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MulitInfoBeanConvert implements PropertyConverter<MulitOrderBean.InfoBean, String> {
    @Override
    public MulitOrderBean.InfoBean convertToEntityProperty(String databaseValue) {
        // Runs when a row loads and reverses convertToDatabaseValue below, so both sides share one
        // JSON shape.
        return JSON.parseObject(databaseValue, MulitOrderBean.InfoBean.class);
    }

    @Override
    public String convertToDatabaseValue(MulitOrderBean.InfoBean entityProperty) {
        return JSON.toJSONString(entityProperty);
    }
}
