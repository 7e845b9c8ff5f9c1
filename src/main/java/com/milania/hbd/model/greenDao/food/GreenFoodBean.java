package com.milania.hbd.model.greenDao.food;

import com.milania.hbd.model.FoodBean;
import com.milania.hbd.model.FoodList;

import java.util.List;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class GreenFoodBean {
    @Id
    private Long id;

    @Convert(columnType = String.class, converter = FoodBeanConvert.class)
    private FoodBean.InfoBean info;

    @Convert(columnType = String.class, converter = FoodListConvert.class)
    private List<FoodList> data;

    @Generated(hash = 1914819772)
    public GreenFoodBean(Long id, FoodBean.InfoBean info, List<FoodList> data) {
        this.id = id;
        this.info = info;
        this.data = data;
    }

    @Generated(hash = 1546686012)
    public GreenFoodBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public FoodBean.InfoBean getInfo() {
        return this.info;
    }

    public void setInfo(FoodBean.InfoBean info) {
        this.info = info;
    }

    public List<FoodList> getData() {
        return this.data;
    }

    public void setData(List<FoodList> data) {
        this.data = data;
    }
}
