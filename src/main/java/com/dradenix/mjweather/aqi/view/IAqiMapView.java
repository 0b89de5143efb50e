package com.dradenix.mjweather.aqi.view;

import com.amap.api.maps.model.LatLng;
import com.dradenix.mvpframe.IMJMvpView;

/**
 * The full-screen air quality map (AqiMapActivity) as AqiBigMapPresenter drives it.
 */
public interface IAqiMapView extends IMJMvpView {

    void loadCityMap(LatLng target, boolean dotVisible);

    void setIsLocationCity(boolean isLocationCity);

    /** Hides the "my location" action (the city is not the located one). */
    void hideLocationAction();

    void setSubTitle(String subTitle);

    /**
     * @param isNetError true when the network failed, false when the data is missing
     */
    void showNetStatusView(boolean isNetError);

    /** Centres the map on the user's location. */
    void loadCurrentLocation(boolean moveToPosition);

    /** Moves the map to a point at the given zoom. */
    void movePosition(LatLng latLng, float zoom);
}
