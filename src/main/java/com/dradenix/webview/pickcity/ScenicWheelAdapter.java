/*
 * Shows scenic spots by their full name in a picker wheel, with labels and records in parallel
 * lists so one wheel index gives both the text and its ScenicInfo.
 */
package com.dradenix.webview.pickcity;

import com.dradenix.http.msc.entity.ScenicListBean;
import com.dradenix.pickerview.adapter.WheelAdapter;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

public class ScenicWheelAdapter implements WheelAdapter {
    private List<String> scenicNames = new ArrayList<>();
    private List<ScenicListBean.ScenicInfo> scenics;

    public ScenicWheelAdapter(List<ScenicListBean.ScenicInfo> scenics) {
        this.scenics = scenics;
        scenicNames.clear();
        // Names are stored exactly as given, without truncation, so indexOf matches the full name.
        for (ScenicListBean.ScenicInfo scenic : scenics) {
            scenicNames.add(scenic.name);
        }
    }

    @Override
    public int getItemsCount() {
        if (scenicNames == null) {
            return 0;
        }
        return scenicNames.size();
    }

    @Override
    public String getPickContentText(int index) {
        if (scenicNames != null && index < scenicNames.size()) {
            return scenicNames.get(index);
        }
        return "";
    }

    @Override
    public int indexOf(Object o) {
        int index = 0;
        if (scenicNames != null) {
            try {
                // Returns -1 for a name not in the list; the initial 0 is returned only if the
                // lookup throws.
                index = scenicNames.indexOf(o);
            } catch (Exception e) {
                MJLogger.e("CityWheelAdapter", e);
            }
        }
        return index;
    }

    @Override
    public ScenicListBean.ScenicInfo getItem(int index) {
        // The bound check covers only the upper end, so a negative index must not be passed.
        if (scenics != null && scenics.size() > index) {
            return scenics.get(index);
        }
        return null;
    }
}
