/*
 * Keeps per-table remarks in a static map from table id to a two-element array of comment and
 * flavour, created on the first set. get never returns null, and changeTableId moves an entry to a
 * new key.
 */
package com.milania.hbd.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 菜单，备注(口味)
 * **/
public class FoodRemarkCommon {
	public static Map<String, String[]> remarks; // key--tableId;

	public static void set(String key, String comment, String flavour) {
		if (key == null || comment == null || flavour == null) {
			return;
		}
		// Index 0 holds the comment and index 1 the flavour. Any null argument leaves the map
		// unchanged.
		String[] s = new String[] { comment, flavour };
		if (remarks == null) {
			remarks = new HashMap<String, String[]>();
			remarks.put(key, s);
		} else {
			remarks.put(key, s);
		}
	}

	public static String[] get(String key) {
		// A missing key yields a new array of two empty strings. A present key returns the stored
		// array itself.
		String[] resuls = new String[] { "", "" };
		if (remarks != null && remarks.get(key) != null) {
			resuls = remarks.get(key);
		}
		return resuls;
	}

	public static void remove(String key) {
		if (remarks != null && remarks.containsKey(key)) {
			remarks.remove(key);
		}
	}

	public static void changeTableId(String oldTableId, String newTableId) {
		if (TextUtils.isEmpty(oldTableId) || TextUtils.isEmpty(newTableId)) {
			return;
		}
		if (remarks != null) {
			// get never returns null, so when the old table has no remark, the new table gets two
			// empty strings and loses any remark it had.
			String[] s = get(oldTableId);
			remove(oldTableId);
			if (s != null) {
				set(newTableId, s[0], s[1]);
			}
		}
	}
}
