/*
 * Backs a wheel picker with a plain String array that refreshData swaps in without any change
 * notification. Out-of-range lookups return null from getItem and an empty string from
 * getPickContentText.
 */
package com.dradenix.newliveview.adminapply.ui;

import com.dradenix.pickerview.adapter.WheelAdapter;

public class SelectWheelAdapter implements WheelAdapter {

    private String[] items;

    @Override
    public Object getItem(int index) {
        if (items != null && items.length > index) {
            return items[index];
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public void refreshData(String[] items) {
        this.items = items;
    }

    @Override
    public String getPickContentText(int index) {
        if (items != null && index < items.length) {
            return items[index];
        }
        return "";
    }

    @Override
    public int indexOf(Object o) {
        // Returns the first index whose item equals o, or 0 when there is no match or no array.
        int index = 0;
        if (items != null) {
            for (int i = 0, len = items.length; i < len; i++) {
                if (items[i].equals(o)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }


}
