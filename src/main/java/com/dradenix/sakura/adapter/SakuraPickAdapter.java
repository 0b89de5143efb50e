/*
 * Supplies a wheel picker with strings from a private copy of the list given at construction, so
 * later changes to the caller's list are not seen.
 */
package com.dradenix.sakura.adapter;

import com.dradenix.pickerview.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class SakuraPickAdapter implements WheelAdapter<String> {

    private List<String> items = new ArrayList<>();

    public SakuraPickAdapter(List<String> datas) {
        items.clear();
        items.addAll(datas);
    }


    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getPickContentText(int position) {
        // Positions past the end give an empty string, while getItem throws for them.
        if (null == items || position >= items.size()) {
            return "";
        }
        return items.get(position);
    }

    @Override
    public String getItem(int index) {
        return items.get(index);
    }

    @Override
    public int indexOf(String o) {
        // List.indexOf gives -1 when the string is absent.
        int index = 0;
        try {
            index = items.indexOf(o);
        } catch (Exception e) {
            String error = "indexOf: " + e.getMessage();
        }
        return index;
    }
}
