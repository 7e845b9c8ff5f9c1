/*
 * Public-field holder that pairs a shop activity id, an item amount and a payment method id.
 */
package com.milania.hbd.model;

public class PayGroup {

    public String shop_activity_id;
    public String item_amount;
    public String pay_method_id;
}
