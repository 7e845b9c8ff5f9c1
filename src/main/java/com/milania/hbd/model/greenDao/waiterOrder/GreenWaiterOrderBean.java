package com.milania.hbd.model.greenDao.waiterOrder;

import com.milania.hbd.model.Order;
import com.milania.hbd.model.WaiterOrderBean;

import java.util.List;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 服务员订单对象
 */
@Entity
public class GreenWaiterOrderBean {
    @Id
    private Long id;

    @Convert(columnType = String.class, converter = WaiterOrderBeanConvert.class)
    private WaiterOrderBean.InfoBean info;

    @Convert(columnType = String.class, converter = WaiterOrderListConvert.class)
    private List<Order> data;

    public GreenWaiterOrderBean(Long id, WaiterOrderBean.InfoBean info,
            List<Order> data) {
        this.id = id;
        this.info = info;
        this.data = data;
    }

    public GreenWaiterOrderBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public WaiterOrderBean.InfoBean getInfo() {
        return this.info;
    }

    public void setInfo(WaiterOrderBean.InfoBean info) {
        this.info = info;
    }

    public List<Order> getData() {
        return this.data;
    }

    public void setData(List<Order> data) {
        this.data = data;
    }
}
