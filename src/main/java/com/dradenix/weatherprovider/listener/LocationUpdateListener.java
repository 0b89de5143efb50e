/*
 * Callback contract for location lookups: success delivers the resolved area with its weather,
 * while failure and last-known-area callbacks deliver only the location.
 */
package com.dradenix.weatherprovider.listener;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.weatherprovider.data.Weather;

@SuppressWarnings("unused")
public interface LocationUpdateListener {

    void onLocationSuccess(AreaInfo areaInfo, Weather detail);

    void  onLocationFailure(MJLocation location);

    void onLastLocationArea(MJLocation location);

}
