/*
 * Holds nine int counters in one serializable object. The first seven match the keys of the JSON
 * example in the field comment. Each counter is read and written unchanged through its getter and
 * setter.
 */
package com.milania.hbd.model;

import java.io.Serializable;

public class MetaResponnse implements Serializable
{
	/**
	 * {"unReadNum": 4, "callingNum": 3, "totalNum": 12, "takeoutNum": 2, "toshopNum": 2, "reserveNum": 3, "payoverNum": 2}
	 */
	private static final long serialVersionUID = -4970716313557293459L;

    private int unReadNum;//未读
    private int callingNum;
    private int totalNum;
	private int takeoutNum;
	private int toshopNum;
	private int reserveNum;
	private int payoverNum;
	/**
	 * Not in the JSON example. Like every counter here it is an int, so it reads 0 until set.
	 */
	private int count_1;
	/**
	 * Same as count_1: it has no key in the example and defaults to 0.
	 */
	private int count_3;
	
	public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getCallingNum() {
        return callingNum;
    }

    public void setCallingNum(int callingNum) {
        this.callingNum = callingNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getTakeoutNum() {
		return takeoutNum;
	}

	public void setTakeoutNum(int takeoutNum) {
		this.takeoutNum = takeoutNum;
	}

	public int getToshopNum() {
		return toshopNum;
	}

	public void setToshopNum(int toshopNum) {
		this.toshopNum = toshopNum;
	}

	public int getReserveNum() {
		return reserveNum;
	}

	public void setReserveNum(int reserveNum) {
		this.reserveNum = reserveNum;
	}

	public int getPayoverNum() {
		return payoverNum;
	}

	public void setPayoverNum(int payoverNum) {
		this.payoverNum = payoverNum;
	}

	public int getCount_1() {
		return count_1;
	}

	public void setCount_1(int count_1) {
		this.count_1 = count_1;
	}

	public int getCount_3() {
		return count_3;
	}

	public void setCount_3(int count_3) {
		this.count_3 = count_3;
	}

	@Override
	public String toString() {
		// Prints only count_1 and count_3, so the seven counters above never appear in text built
		// from this method.
		return "MetaResponnse [count_1=" + count_1 + ", count_3=" + count_3 + "]";
	}

	/**
	 * Static, so it returns the constant without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
