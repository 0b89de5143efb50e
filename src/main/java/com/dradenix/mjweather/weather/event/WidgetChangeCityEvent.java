/*
 * Event that carries the new area info after a widget changes city.
 */
package com.dradenix.mjweather.weather.event;

import com.dradenix.common.area.AreaInfo;

/**
 * 小部件的区域变化
 *
 * 
 */
public class WidgetChangeCityEvent {

    public WidgetChangeCityEvent(AreaInfo info) {
        mInfo = info;
    }

    public AreaInfo mInfo;

}
