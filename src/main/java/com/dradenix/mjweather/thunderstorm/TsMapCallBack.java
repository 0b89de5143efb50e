/*
 * Callbacks a map view gets from its presenter: the located position and the grid load outcome.
 */
package com.dradenix.mjweather.thunderstorm;

import com.amap.api.maps.model.LatLng;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.thunderstorm.TsMapResponse;

interface TsMapCallBack extends MJPresenter.ICallback {
    void onLocated(LatLng latLng);

    void onMapGridLoadSuccess(TsMapResponse tsMapResponse);

    void onMapGridLoadFail();
}
