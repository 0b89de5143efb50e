/*
 * Event that carries the area whose title bar should be refreshed.
 */
package com.dradenix.mjweather.weather.event;

import com.dradenix.common.area.AreaInfo;

public class UpdateTitleBarEvent {
    public UpdateTitleBarEvent(AreaInfo areaInfo) {
        info = areaInfo;
    }

    public AreaInfo info;
}
