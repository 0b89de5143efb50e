/*
 * Holds a possibly absent nearby rain location, whether the user's location has rain, and the
 * user's location.
 */
package com.dradenix.mjweather.shorttime.entity;

import androidx.annotation.Nullable;

import com.amap.api.maps.model.LatLng;

public class ShortMapZoom {
    @Nullable
    public LatLng mNearByRainPoint;
    public boolean mIsMyLocationRain;
    public LatLng mMyLocation;

}
