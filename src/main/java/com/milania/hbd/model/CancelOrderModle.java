/*
 * Holds a flat record of string fields (ids, shop, table, people count, times, status) plus an
 * untyped order_id. Each is stored and returned unchanged through a getter and setter pair, with
 * no validation or derived values. It implements Serializable without declaring a
 * serialVersionUID, so the JVM computes one from the class shape. Adding, removing or retyping a
 * field therefore changes that id.
 */
package com.milania.hbd.model;

import java.io.Serializable;

public class CancelOrderModle implements Serializable
{
    private String id;
    private String sid;
    private String shop_id;
    private String home;
    private String qrcode;
    private String desk;
    /**
     * Counts and times are kept as String, so callers must parse them. A null or non-numeric value
     * passes through unchanged.
     */
    private String book_people_number;
    private String create_time;
    private String update_time;
    private String status;
    private String use_state;
    /**
     * Typed Object rather than String, so it keeps whatever value was set. Callers must check its
     * runtime type before casting.
     */
    private Object order_id;
    private String is_open_table;

    /**
     * Stored on its own, apart from home and desk. No setter combines them or keeps them in step.
     */
    private String home_desk;


    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getSid()
    {
        return sid;
    }

    public void setSid(String sid)
    {
        this.sid = sid;
    }

    public String getShop_id()
    {
        return shop_id;
    }

    public void setShop_id(String shop_id)
    {
        this.shop_id = shop_id;
    }

    public String getHome()
    {
        return home;
    }

    public void setHome(String home)
    {
        this.home = home;
    }

    public String getQrcode()
    {
        return qrcode;
    }

    public void setQrcode(String qrcode)
    {
        this.qrcode = qrcode;
    }

    public String getDesk()
    {
        return desk;
    }

    public void setDesk(String desk)
    {
        this.desk = desk;
    }

    public String getBook_people_number()
    {
        return book_people_number;
    }

    public void setBook_people_number(String book_people_number)
    {
        this.book_people_number = book_people_number;
    }

    public String getCreate_time()
    {
        return create_time;
    }

    public void setCreate_time(String create_time)
    {
        this.create_time = create_time;
    }

    public String getUpdate_time()
    {
        return update_time;
    }

    public void setUpdate_time(String update_time)
    {
        this.update_time = update_time;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getUse_state()
    {
        return use_state;
    }

    public void setUse_state(String use_state)
    {
        this.use_state = use_state;
    }

    public Object getOrder_id()
    {
        return order_id;
    }

    /**
     * Accepts any object, including null, and stores it as given.
     */
    public void setOrder_id(Object order_id)
    {
        this.order_id = order_id;
    }

    public String getIs_open_table()
    {
        return is_open_table;
    }

    public void setIs_open_table(String is_open_table)
    {
        this.is_open_table = is_open_table;
    }

    public String getHome_desk()
    {
        return home_desk;
    }

    public void setHome_desk(String home_desk)
    {
        this.home_desk = home_desk;
    }
}
