/*
 * Maps GreenSelectFoodBean's info field to a JSON string column holding one
 * SelectFoodBean.InfoBean.
 */
package com.milania.hbd.model.greenDao.selectFood;

import com.alibaba.fastjson.JSON;
import com.milania.hbd.model.SelectFoodBean;

import org.greenrobot.greendao.converter.PropertyConverter;

public class SelectInfoBeanConvert implements PropertyConverter<SelectFoodBean.InfoBean, String> {
    @Override
    public SelectFoodBean.InfoBean convertToEntityProperty(String databaseValue) {
        // Loading reverses convertToDatabaseValue below, so a stored value goes back through
        // fastjson into a new InfoBean.
        return JSON.parseObject(databaseValue, SelectFoodBean.InfoBean.class);
    }

    @Override
    public String convertToDatabaseValue(SelectFoodBean.InfoBean entityProperty) {
        return JSON.toJSONString(entityProperty);
    }
}
