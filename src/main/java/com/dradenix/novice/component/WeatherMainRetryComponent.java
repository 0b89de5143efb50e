/*
 * Inflates the retry guide and positions it horizontally at the anchor's left edge, with a fixed
 * bottom padding.
 */
package com.dradenix.novice.component;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import com.dradenix.novice.R;
import com.dradenix.novice.guide.Component;
import com.dradenix.tool.DeviceTool;

/**
 * Description 重试新手指引
 */
public class WeatherMainRetryComponent implements Component {
    private final Rect anchorRect;

    public WeatherMainRetryComponent(Rect anchorRect) {
        this.anchorRect = anchorRect;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_weather_retry, null);
        if (anchorRect != null && anchorRect.left > 0) {
            // Only anchor.left is used; top padding is 0, bottom padding is dp2px(55), and the
            // anchor's vertical position plays no part. A null anchor or a left of 0 or less
            // leaves the layout's padding unchanged.
            view.setPadding(anchorRect.left, 0, 0, DeviceTool.dp2px(55));
        }
        return view;
    }


}
