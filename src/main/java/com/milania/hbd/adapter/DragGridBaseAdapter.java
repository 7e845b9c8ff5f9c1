/*
 * Contract for grid adapters that reorder items by dragging and hide one item.
 */
package com.milania.hbd.adapter;

public interface DragGridBaseAdapter {
	public void reorderItems(int oldPosition, int newPosition);
	public void setHideItem(int position);
}
