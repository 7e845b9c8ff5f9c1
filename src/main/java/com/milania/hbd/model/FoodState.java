/*
 * Pairs an item id with its quantity, both kept as strings, so callers must parse food_num before
 * using it as a number.
 */
package com.milania.hbd.model;

public class FoodState
{
    private String food_id;
    private String food_num;

    public String getFood_id()
    {
        return food_id;
    }

    public void setFood_id(String food_id)
    {
        this.food_id = food_id;
    }

    public String getFood_num()
    {
        return food_num;
    }

    public void setFood_num(String food_num)
    {
        this.food_num = food_num;
    }
}
