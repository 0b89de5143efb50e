/*
 * Event with final fields carrying a list position, an area info and a city name, all set by the
 * constructor.
 */
package com.garvenia.area.event;

import com.dradenix.common.area.AreaInfo;

public class AddCityEvent {
    public final int position;
    public final AreaInfo areaInfo;
    public final String cityName;
    public AddCityEvent(int position,AreaInfo areaInfo,String cityName){
        this.position=position;
        this.areaInfo=areaInfo;
        this.cityName=cityName;
    }
}
