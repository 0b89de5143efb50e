package com.dradenix.pickerview.adapter;

import java.util.List;

/**
 * Wheel items from a list; the wheel shows each item's toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private final List<T> items;
    private final int length;

    public ArrayWheelAdapter(List<T> items) {
        this(items, Integer.MAX_VALUE);
    }

    /**
     * @param length at most this many items from the list's start are shown
     */
    public ArrayWheelAdapter(List<T> items, int length) {
        this.items = items;
        this.length = length;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : Math.min(items.size(), length);
    }

    @Override
    public T getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int indexOf(T o) {
        return items == null ? -1 : items.indexOf(o);
    }

    @Override
    public String getPickContentText(int index) {
        T item = getItem(index);
        return item == null ? "" : item.toString();
    }
}
