/*
 * Maps GreenDeskBean's info field to a JSON string column, so greenDAO can store a
 * DeskBean.InfoBean in one text cell.
 */
package com.milania.hbd.model.greenDao.desk;

import com.alibaba.fastjson.JSON;
import com.milania.hbd.model.DeskBean;

import org.greenrobot.greendao.converter.PropertyConverter;

public class DeskBeanConvert implements PropertyConverter<DeskBean.InfoBean, String> {
    @Override
    public DeskBean.InfoBean convertToEntityProperty(String databaseValue) {
        // Reading a row turns the stored JSON back into a new InfoBean.
        return JSON.parseObject(databaseValue, DeskBean.InfoBean.class);
    }

    @Override
    public String convertToDatabaseValue(DeskBean.InfoBean entityProperty) {
        return JSON.toJSONString(entityProperty);
    }
}
