/*
 * Maps GreenFoodBean's info field to a JSON string column, so a FoodBean.InfoBean fits in one text
 * cell.
 */
package com.milania.hbd.model.greenDao.food;

import com.alibaba.fastjson.JSON;
import com.milania.hbd.model.FoodBean;

import org.greenrobot.greendao.converter.PropertyConverter;

public class FoodBeanConvert implements PropertyConverter<FoodBean.InfoBean, String> {
    @Override
    public FoodBean.InfoBean convertToEntityProperty(String databaseValue) {
        return JSON.parseObject(databaseValue, FoodBean.InfoBean.class);
    }

    @Override
    public String convertToDatabaseValue(FoodBean.InfoBean entityProperty) {
        // Runs on insert or update, and convertToEntityProperty above reads the text back with the
        // same fastjson mapping.
        return JSON.toJSONString(entityProperty);
    }

}
