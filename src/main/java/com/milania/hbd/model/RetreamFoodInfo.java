/*
 * Public string fields for one retreat record: the goods name, number and price, the order, shop
 * and store ids, the waiter, the reason and the creation time.
 */
package com.milania.hbd.model;

import java.io.Serializable;

public class RetreamFoodInfo implements Serializable {

    public String wid;
    public String order_id;
    public String goods_name;
    public String goods_number;
    public String goods_price;

    public String waiter_name;
    public String retreat_reason;
    public String shop_id;
    public String store_id;
    public String create_time;

    public String retreat_id;

}
