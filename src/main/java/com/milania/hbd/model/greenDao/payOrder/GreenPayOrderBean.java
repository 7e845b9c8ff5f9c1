package com.milania.hbd.model.greenDao.payOrder;

import com.milania.hbd.model.OrderList;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 可买单订单对象
 */
@Entity
public class GreenPayOrderBean {
    @Id
    private Long id;
    @Convert(columnType = String.class, converter = PayOrderBeanConvert.class)
    private OrderList data;
    @Generated(hash = 981425499)
    public GreenPayOrderBean(Long id, OrderList data) {
        this.id = id;
        this.data = data;
    }
    @Generated(hash = 148555466)
    public GreenPayOrderBean() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public OrderList getData() {
        return this.data;
    }
    public void setData(OrderList data) {
        this.data = data;
    }

}
