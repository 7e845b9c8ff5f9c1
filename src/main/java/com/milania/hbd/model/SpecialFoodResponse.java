package com.milania.hbd.model;

/**
 * 特价菜品: 与菜品(CommodityResponse)字段相同
 */
public class SpecialFoodResponse extends CommodityResponse {
}
