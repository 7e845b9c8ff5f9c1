/*
 * A read-only label with a name and a selected flag; LabelResponse has the same fields with
 * setters.
 */
package com.milania.hbd.model;

public class LabelOrder {

	private String name;
	private boolean selected;

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

}
