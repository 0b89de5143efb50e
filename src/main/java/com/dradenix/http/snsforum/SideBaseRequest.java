/*
 * Requests side_base pictures for a city and a coordinate, sending city_id, longitude and latitude
 * and parsing the reply as NearByPhoto.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.NearByPhoto;

/**
 * 旁边与城市无关界面请求
 **/
public class SideBaseRequest extends BaseNewLiveRequest<NearByPhoto> {

    public SideBaseRequest(int cityId, double latitude, double longitude) {
        super("forum/picture/json/side_base");
        addKeyValue("city_id", cityId);
        addKeyValue("longitude", longitude);
        addKeyValue("latitude", latitude);
    }
}
