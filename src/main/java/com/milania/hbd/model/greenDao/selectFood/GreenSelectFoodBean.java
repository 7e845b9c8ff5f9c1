package com.milania.hbd.model.greenDao.selectFood;

import com.milania.hbd.model.Commodities;
import com.milania.hbd.model.SelectFoodBean;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 加菜订单对象
 */
@Entity
public class GreenSelectFoodBean {
    @Id
    private Long id;

    @Convert(columnType = String.class, converter = SelectInfoBeanConvert.class)
    private SelectFoodBean.InfoBean info;

    @Convert(columnType = String.class, converter = SelectDataBeanConvert.class)
    private Commodities data;
    @Generated(hash = 331272943)
    public GreenSelectFoodBean(Long id, SelectFoodBean.InfoBean info,
            Commodities data) {
        this.id = id;
        this.info = info;
        this.data = data;
    }
    @Generated(hash = 1728549602)
    public GreenSelectFoodBean() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public SelectFoodBean.InfoBean getInfo() {
        return this.info;
    }
    public void setInfo(SelectFoodBean.InfoBean info) {
        this.info = info;
    }
    public Commodities getData() {
        return this.data;
    }
    public void setData(Commodities data) {
        this.data = data;
    }
}
