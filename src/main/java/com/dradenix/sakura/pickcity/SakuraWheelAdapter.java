/*
 * Read-only WheelAdapter over a string list that the caller keeps. A null list or a past-the-end
 * index gives "", null or 0 instead of throwing.
 */
package com.dradenix.sakura.pickcity;

import com.dradenix.pickerview.adapter.WheelAdapter;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

public class SakuraWheelAdapter implements WheelAdapter {

    private List<String> items = new ArrayList<>();

    public SakuraWheelAdapter(List<String> items) {
        // Keeps the caller's list itself, so later changes to that list show up in the wheel.
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getPickContentText(int index) {
        if (items != null && index < items.size())
            return items.get(index);
        return "";
    }

    @Override
    public int indexOf(Object item) {
        // A null list yields 0, while an item not in the list yields -1 from List.indexOf.
        int index = 0;
        if (items != null) {
            try {
                index = items.indexOf(item);
            } catch (Exception e) {
                MJLogger.e("SakuraCityAdapter", e);
            }
        }
        return index;
    }

    @Override
    public String getItem(int index) {
        // A past-the-end index gives null here, where getPickContentText gives "".
        if (items != null && items.size() > index) {
            return items.get(index);
        }
        return null;
    }
}
