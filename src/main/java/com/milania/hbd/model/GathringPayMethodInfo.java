/*
 * Describes one payment option by an id, a name, an int icon value and a click value. The single
 * four-argument constructor sets all four, and each setter can change its field afterwards.
 */
package com.milania.hbd.model;

import java.io.Serializable;

// 支付方式表
public class GathringPayMethodInfo implements Serializable
{
    private String pay_method_id;
    private String pay_method_name;
    /**
     * The only int among the four fields, and the only one toString leaves out.
     */
    private int pay_method_icon;
    private String pay_method_click;

    /**
     * The only constructor, so every instance must be built with all four values. The class has no
     * no-argument constructor.
     */
    public GathringPayMethodInfo(String pay_method_id, String pay_method_name, int pay_method_icon, String pay_method_click)
    {
        this.pay_method_id = pay_method_id;
        this.pay_method_name = pay_method_name;
        this.pay_method_icon = pay_method_icon;
        this.pay_method_click = pay_method_click;
    }

    public int getPay_method_icon()
    {
        return pay_method_icon;
    }

    public void setPay_method_icon(int pay_method_icon)
    {
        this.pay_method_icon = pay_method_icon;
    }

    public String getPay_method_id()
    {
        return pay_method_id;
    }

    public void setPay_method_id(String pay_method_id)
    {
        this.pay_method_id = pay_method_id;
    }

    public String getPay_method_name()
    {
        return pay_method_name;
    }

    public void setPay_method_name(String pay_method_name)
    {
        this.pay_method_name = pay_method_name;
    }

    public String getPay_method_click()
    {
        return pay_method_click;
    }

    public void setPay_method_click(String pay_method_click) {
        this.pay_method_click = pay_method_click;
    }

    @Override
    public String toString() {
        // Wraps the three string fields in single quotes. A null field prints as 'null', so this
        // call does not throw on unset values.
        return "GathringPayMethodInfo{" +
                "pay_method_id='" + pay_method_id + '\'' +
                ", pay_method_name='" + pay_method_name + '\'' +
                ", pay_method_click='" + pay_method_click + '\'' +
                '}';
    }
}
