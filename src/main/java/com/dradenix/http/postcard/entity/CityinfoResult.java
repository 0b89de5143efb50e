/*
 * Response entity carrying only the city name for a location.
 */
package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 位置所在城市
 */
public class CityinfoResult extends MJBaseRespRc {
    public String city_name;
}
