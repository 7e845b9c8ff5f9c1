package com.milania.hbd.model.greenDao.mulitOrder;

import com.milania.hbd.model.MulitOrderBean;
import com.milania.hbd.model.OrderList;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 复合订单对象
 */
@Entity
public class GreenMulitOrderBean {
    @Id
    private Long id;

    @Convert(columnType = String.class, converter = MulitInfoBeanConvert.class)
    private MulitOrderBean.InfoBean info;

    @Convert(columnType = String.class, converter = MulitOrderBeanConvert.class)
    private OrderList data;

    @Generated(hash = 1517913065)
    public GreenMulitOrderBean(Long id, MulitOrderBean.InfoBean info,
            OrderList data) {
        this.id = id;
        this.info = info;
        this.data = data;
    }

    @Generated(hash = 677413966)
    public GreenMulitOrderBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public MulitOrderBean.InfoBean getInfo() {
        return this.info;
    }

    public void setInfo(MulitOrderBean.InfoBean info) {
        this.info = info;
    }

    public OrderList getData() {
        return this.data;
    }

    public void setData(OrderList data) {
        this.data = data;
    }
}
