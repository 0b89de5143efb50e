/*
 * Inflates the video watch guide tip and offsets it with padding to the highlighted rect's left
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

public class TabVideoWatchComponent implements Component {
    public Rect mRectF;

    public TabVideoWatchComponent(Rect rect) {
        mRectF = rect;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View tipText = inflater.inflate(R.layout.layout_tabvideo_watch, null);
        // The padding is applied only when the rect is non-null with left above 0; below API 19,
        // top is lowered by the status bar height, e.g. 500 minus 24 gives 476.
        if (null != mRectF && mRectF.left > 0) {
            int top = 0;
            if (Build.VERSION.SDK_INT < 19) {

                top = DeviceTool.getStatusBarHeight();
            }
            tipText.setPadding(mRectF.left, mRectF.top - top, 0, 0);
        }
        return tipText;
    }
}
