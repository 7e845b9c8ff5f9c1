/*
 * Supplies fixed sample data: six category labels with only the first one selected, and a list of
 * six null items.
 */
package com.milania.hbd.common;

import com.milania.hbd.model.LabelResponse;
import com.milania.hbd.model.MainResponse;

import java.util.ArrayList;
import java.util.List;

public class TestCommon {
	public static List<LabelResponse> getTypeList() {
		List<LabelResponse> list = new ArrayList<LabelResponse>();
		// Builds the labels in list order, and r0 is the only one marked selected.
		LabelResponse r0 = new LabelResponse();
		r0.setName("全部");
		r0.setSelected(true);
		LabelResponse r1 = new LabelResponse();
		r1.setName("凉菜");
		r1.setSelected(false);
		LabelResponse r2 = new LabelResponse();
		r2.setName("热菜");
		r2.setSelected(false);
		LabelResponse r3 = new LabelResponse();
		r3.setName("主食");
		r3.setSelected(false);
		LabelResponse r4 = new LabelResponse();
		r4.setName("酒水");
		r4.setSelected(false);
		LabelResponse r5 = new LabelResponse();
		r5.setName("酒水");
		r5.setSelected(false);
		list.add(r0);
		list.add(r1);
		list.add(r2);
		list.add(r3);
		list.add(r4);
		list.add(r5);
		return list;
	}

	public static List<MainResponse> getItemList() {
		List<MainResponse> list = new ArrayList<MainResponse>();
		// Six null entries give a list of that size with no item data, so any caller that iterates
		// it must handle null elements.
		list.add(null);
		list.add(null);
		list.add(null);
		list.add(null);
		list.add(null);
		list.add(null);
		return list;
	}
}
