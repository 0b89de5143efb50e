/*
 * Callbacks for update outcomes: the located area and fix, then either success with weathers or
 * failure with the failed areas; every argument may be null.
 */
package com.dradenix.weatherprovider.update;

import androidx.annotation.Nullable;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.weatherprovider.data.Weather;

import java.util.List;

public interface WeatherUpdateListener {

    void onLocated(@Nullable AreaInfo areaInfo, @Nullable MJLocation location);

    void onSuccess(@Nullable List<Weather> weathers, @Nullable Result result);

    void onFailure(@Nullable List<AreaInfo> areaInfos, @Nullable Result result);
}
