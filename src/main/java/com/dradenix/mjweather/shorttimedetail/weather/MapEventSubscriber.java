package com.dradenix.mjweather.shorttimedetail.weather;

import com.amap.api.maps.model.LatLng;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.shorttimedetail.model.EventModel;
import com.dradenix.mjweather.shorttimedetail.model.MapMode;

/**
 * Listener of the short-time map (RadarMapFragment.addSubscriber).
 */
public interface MapEventSubscriber {

    /**
     * The marked place changed: the located place (isFromLocation true, with the located area),
     * a place the user tapped, or nothing (location null) when geocoding failed.
     *
     * @param streetName street of the place, "" when unknown
     * @param address    city and district, or the tapped place's name
     */
    void onMapClickedMarkerPositionChange(LatLng location, String streetName, String address,
                                          boolean isFromLocation, AreaInfo areaInfo);

    /** The map switched between radar, feed and snow. */
    void onMapModeChange(MapMode mode);

    /** The page's operation content arrived (only when it has service entries). */
    void onServiceDataLoad(EventModel model);
}
