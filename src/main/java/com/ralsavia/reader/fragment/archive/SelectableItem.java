/*
 * Pairs a value with a selection flag that starts as false; subclasses set the value.
 */
package com.ralsavia.reader.fragment.archive;

public class SelectableItem<T>
{
	private boolean selected = false;
	protected T item;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public T getItem() {
		return item;
	}
}
