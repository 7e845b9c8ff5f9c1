/*
 * Holds a single public qrcode string.
 */
package com.milania.hbd.model;

/**
 * 二维码信息
 */
public class TwoDimensionCode {

	public String qrcode;
}
