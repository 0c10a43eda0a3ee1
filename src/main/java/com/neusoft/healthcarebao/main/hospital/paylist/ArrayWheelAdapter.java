package com.neusoft.healthcarebao.main.hospital.paylist;

import com.neusoft.healthcarebao.ui.widget.WheelView;

/**
 * Wheel adapter over an array; each entry is shown through its toString().
 */
public class ArrayWheelAdapter<T> implements WheelView.WheelAdapter {

	private T[] items;
	/** Minimum wheel width handed on to the wheel. */
	private int length;

	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public int getItemsCount() {
		// A null array counts as an empty wheel.
		return items == null ? 0 : items.length;
	}

	@Override
	public String getItem(int index) {
		// An index out of range or a null entry gives null instead of throwing.
		if (items != null && index >= 0 && index < items.length && items[index] != null) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
