package com.dradenix.pickerview.adapter;

/**
 * The items of a {@link com.dradenix.pickerview.lib.WheelView}.
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    /** the item's index, -1 if absent */
    int indexOf(T o);

    /** the text the wheel shows at this index */
    String getPickContentText(int index);
}
