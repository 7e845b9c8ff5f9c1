package com.milania.hbd.model.greenDao.desk;

import com.milania.hbd.model.DeskBean;
import com.milania.hbd.model.TableResponse;

import java.util.List;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class GreenDeskBean {
    @Id
    private Long id;

    @Convert(columnType = String.class, converter = DeskBeanConvert.class)
    private DeskBean.InfoBean info;

    @Convert(columnType = String.class, converter = DeskListConvert.class)
    private List<TableResponse> data;

    @Generated(hash = 1100268285)
    public GreenDeskBean(Long id, DeskBean.InfoBean info,
            List<TableResponse> data) {
        this.id = id;
        this.info = info;
        this.data = data;
    }

    @Generated(hash = 598336039)
    public GreenDeskBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public DeskBean.InfoBean getInfo() {
        return this.info;
    }

    public void setInfo(DeskBean.InfoBean info) {
        this.info = info;
    }

    public List<TableResponse> getData() {
        return this.data;
    }

    public void setData(List<TableResponse> data) {
        this.data = data;
    }
}
