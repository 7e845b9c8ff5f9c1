/*
 * Stores GreenFoodBean's list of FoodList items as a single JSON array string in its data column.
 */
package com.milania.hbd.model.greenDao.food;

import com.alibaba.fastjson.JSON;
import com.milania.hbd.model.FoodList;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class FoodListConvert implements PropertyConverter<List<FoodList>, String> {
    @Override
    public List<FoodList> convertToEntityProperty(String databaseValue) {
        // parseArray builds one FoodList per array element when greenDAO loads the row.
        return JSON.parseArray(databaseValue, FoodList.class);
    }

    @Override
    public String convertToDatabaseValue(List<FoodList> entityProperty) {
        return JSON.toJSONString(entityProperty);
    }
}
