/*
 * Pairs a city's area info with its CITY_STATE so both travel as one event; both fields stay
 * public and can be reassigned after construction.
 */
package com.dradenix.weatherprovider.event;

import com.dradenix.common.area.AreaInfo;

public class UpdateCityStateEvent {
    public AreaInfo cityInfo;
    public CITY_STATE mCityState;

    public UpdateCityStateEvent(AreaInfo cityInfo, CITY_STATE cityState) {
        this.cityInfo = cityInfo;
        this.mCityState = cityState;
    }

    @Override
    public String toString() {
        return "UpdateCityStateEvent cityInfo:" + cityInfo
                + ", " + " CITY_STATE:" + mCityState;
    }
}
