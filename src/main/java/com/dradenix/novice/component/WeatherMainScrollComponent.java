/*
 * Supplies the overlay for the home screen scroll animation guide by inflating a fixed layout with
 * no parent, so the view carries no position of its own.
 */
package com.dradenix.novice.component;

import android.view.LayoutInflater;
import android.view.View;

import com.dradenix.novice.R;
import com.dradenix.novice.guide.Component;

/**
 * 主界面演示动画窗口
 */
public class WeatherMainScrollComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        View inflate = inflater.inflate(R.layout.layout_weather_scroll_novice, null);
        return inflate;
    }
}
