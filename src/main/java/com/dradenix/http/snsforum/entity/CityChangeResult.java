/*
 * Reply to a city change: a page cursor and the batch of cities.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class CityChangeResult extends MJBaseRespRc {
    public String page_cursor;
    public List<City> city_list;
}
