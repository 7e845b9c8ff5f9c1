/*
 * Stores GreenSelectFoodBean's data field, one Commodities object, as JSON text in a string
 * column.
 */
package com.milania.hbd.model.greenDao.selectFood;

import com.alibaba.fastjson.JSON;
import com.milania.hbd.model.Commodities;

import org.greenrobot.greendao.converter.PropertyConverter;

public class SelectDataBeanConvert implements PropertyConverter<Commodities, String> {
    @Override
    public Commodities convertToEntityProperty(String databaseValue) {
        // Runs when greenDAO loads the row, and the text must be a JSON object that matches
        // Commodities.
        return JSON.parseObject(databaseValue, Commodities.class);
    }

    @Override
    public String convertToDatabaseValue(Commodities entityProperty) {
        return JSON.toJSONString(entityProperty);
    }
}
