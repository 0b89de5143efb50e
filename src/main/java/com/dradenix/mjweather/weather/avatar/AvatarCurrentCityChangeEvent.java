/*
 * Immutable event carrying an area. TabAvatarView switches to that area when it is non-null and
 * differs from the one already shown.
 */
package com.dradenix.mjweather.weather.avatar;

import com.dradenix.common.area.AreaInfo;

/**
 * 当前城市的天气页绑定到列表时发出，首页形象按该城市更新
 */
public class AvatarCurrentCityChangeEvent {

    public final AreaInfo areaInfo;

    public AvatarCurrentCityChangeEvent(AreaInfo areaInfo) {
        this.areaInfo = areaInfo;
    }
}
