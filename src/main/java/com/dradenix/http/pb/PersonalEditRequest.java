/*
 * Posts a city ID, the coordinates under the short keys lon and lat, and showSelf to the personal
 * config-list endpoint, using the default encrypted JSON POST.
 */
package com.dradenix.http.pb;

public class PersonalEditRequest extends PbBaseRequest {
    public PersonalEditRequest(int cityId, double longitude, double latitude, int showSelf) {
        super("https://psnlz.api.weather.example/personal/msg/confList");
        addKeyValue("cityId", cityId);
        addKeyValue("lon", longitude);
        addKeyValue("lat", latitude);
        addKeyValue("showSelf", showSelf);
    }
}
