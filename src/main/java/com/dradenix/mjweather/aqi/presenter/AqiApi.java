/*
 * Thin facade over three HTTP requests for air-quality data: each method builds a fresh request
 * object from its arguments and hands the caller's callback to execute. Results therefore arrive
 * only through that callback, and the class keeps no state between calls.
 */
package com.dradenix.mjweather.aqi.presenter;

import com.dradenix.http.weather.GetApiPageRequest;
import com.dradenix.http.weather.GetAqiPointMapRequest;
import com.dradenix.http.weather.GetAqiRankRequest;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.http.weather.entity.AqiPointMapEntity;
import com.dradenix.http.weather.entity.CityRankEntity;
import com.dradenix.requestcore.MJHttpCallback;

public class AqiApi {

    public AqiApi() {

    }

    public void getAqiPage(int cityId, String latitude, String longitude, final MJHttpCallback<AqiDetailEntity> callBack) {
        new GetApiPageRequest(cityId, latitude, longitude).execute(callBack);
    }

    /**
     * The argument order differs from getAqiPage: longitude comes before latitude, and both are
     * doubles rather than strings.
     */
    public void getAqiPointMap(int cityId, double longitude, double latitude, double delta, final MJHttpCallback<AqiPointMapEntity> callback) {
        new GetAqiPointMapRequest(cityId, longitude, latitude, delta).execute(callback);
    }

    public void getCityRank(int cityId, final MJHttpCallback<CityRankEntity> callback) {
        new GetAqiRankRequest(cityId).execute(callback);
    }
}
