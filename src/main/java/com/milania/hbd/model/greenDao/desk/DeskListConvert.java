/*
 * Lets GreenDeskBean keep its whole list of TableResponse items in one string column by writing
 * the list as a JSON array.
 */
package com.milania.hbd.model.greenDao.desk;

import com.alibaba.fastjson.JSON;
import com.milania.hbd.model.TableResponse;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class DeskListConvert implements PropertyConverter<List<TableResponse>, String> {
    @Override
    public List<TableResponse> convertToEntityProperty(String databaseValue) {
        // The column holds a JSON array, so parseArray builds one TableResponse per element.
        return JSON.parseArray(databaseValue, TableResponse.class);
    }

    @Override
    public String convertToDatabaseValue(List<TableResponse> entityProperty) {
        return JSON.toJSONString(entityProperty);
    }
}
