/*
 * Holds three string arrays and one int for an account. Each is stored and returned unchanged
 * through a getter and setter pair, with no checks or copying, so a returned array is the stored
 * array itself.
 */
package com.milania.hbd.model;

public class AccountInfo
{
    private String[] pay_method_list;
    private String[] discount_list;
    private String[] vouchers_list;
    /**
     * A plain int, so it reads 0 until it is set. Nothing here ties it to the length of
     * vouchers_list.
     */
    private int vouchers_max_number;

    public String[] getPay_method_list()
    {
        return pay_method_list;
    }

    public void setPay_method_list(String[] pay_method_list)
    {
        this.pay_method_list = pay_method_list;
    }

    public String[] getDiscount_list()
    {
        return discount_list;
    }

    public void setDiscount_list(String[] discount_list)
    {
        this.discount_list = discount_list;
    }

    public String[] getVouchers_list()
    {
        return vouchers_list;
    }

    public void setVouchers_list(String[] vouchers_list)
    {
        this.vouchers_list = vouchers_list;
    }

    public int getVouchers_max_number()
    {
        return vouchers_max_number;
    }

    public void setVouchers_max_number(int vouchers_max_number)
    {
        this.vouchers_max_number = vouchers_max_number;
    }
}
