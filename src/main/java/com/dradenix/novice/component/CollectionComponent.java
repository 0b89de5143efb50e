/*
 * Builds the collection guide tip, shifted by padding so that its content starts at the
 * highlighted rect's top-left corner.
 */
package com.dradenix.novice.component;

import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.dradenix.novice.R;
import com.dradenix.novice.guide.Component;
import com.dradenix.tool.DeviceTool;

public class CollectionComponent implements Component {
    private Rect highlightRect;

    public CollectionComponent(Rect highlightRect) {
        this.highlightRect = highlightRect;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View tipText = inflater.inflate(R.layout.layout_collection, null);
        // A null rect, or one with left 0 or less, keeps the layout's own padding; below API 19
        // the status bar height is taken off top, e.g. top 300 with a 24 px bar gives 276.
        if (null != highlightRect && highlightRect.left > 0) {
            //设置了沉浸式状态栏不用减去状态栏的高度
            int immersedPadding = 0;
            if (Build.VERSION.SDK_INT < 19) {//4.4以下不支持
                immersedPadding = DeviceTool.getStatusBarHeight();
            }
            tipText.setPadding(highlightRect.left, highlightRect.top - immersedPadding, 0, 0);
        }
        return tipText;
    }

}
