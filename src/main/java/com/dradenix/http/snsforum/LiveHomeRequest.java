/*
 * Requests the live home page for the current city, the located city and every added city.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.HomePageInfo;

import java.util.ArrayList;

/**
 * 实景首页
 */
public class LiveHomeRequest extends BaseNewLiveRequest<HomePageInfo> {

    /**
     * @param cityId         当前城市，没有时为 -1
     * @param locationCityId 定位城市，没有时为 0
     * @param cityIds        所有已添加城市
     */
    public LiveHomeRequest(int cityId, int locationCityId, ArrayList<Integer> cityIds) {
        super("forum/homepage/v1/json/homepage");
        addKeyValue("city_id", cityId);
        addKeyValue("location_city_id", locationCityId);
        // Nothing is filtered: a cityId of -1 and a locationCityId of 0 go out as they are, and
        // cityIds goes in as an ArrayList.
        addKeyValue("city_ids", cityIds);
    }
}
