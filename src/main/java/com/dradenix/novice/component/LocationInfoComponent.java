/*
 * Inflates the location info guide and pads it so that its content begins at the given rect's left
 * and top.
 */
package com.dradenix.novice.component;

import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.dradenix.novice.R;
import com.dradenix.novice.guide.Component;
import com.dradenix.tool.DeviceTool;

public class LocationInfoComponent implements Component {
    public Rect mRectF;

    public LocationInfoComponent(Rect rectF) {
        this.mRectF = rectF;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_guide_location_info, null);
        // Only null is checked here, so a rect with left 0 still applies padding; below API 19,
        // top is reduced by the status bar height.
        if (mRectF != null) {
            int top = 0;
            if (Build.VERSION.SDK_INT < 19) {

                top = DeviceTool.getStatusBarHeight();
            }
            view.setPadding(mRectF.left, mRectF.top - top, 0, 0);

        }

        return view;
    }
}
