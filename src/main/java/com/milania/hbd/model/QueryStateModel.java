/*
 * Public fields for an order's type, alert text, id and money.
 */
package com.milania.hbd.model;

public class QueryStateModel {

    public int order_type;
    public String alert;
    public String order_id;
    public String money;

    @Override
    public String toString() {
        // Returns Object's class-name-and-hash form, so no field values appear in the text.
        return super.toString();
    }
}
