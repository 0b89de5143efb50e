/*
 * Posts a city ID, the coordinates as lon and lat, and an md5 string to the personal concern-data
 * endpoint, using the default encrypted JSON POST.
 */
package com.dradenix.http.pb;

public class PersonalMainRequest extends PbBaseRequest {
    public PersonalMainRequest(int cityId, double longitude, double latitude, String md5) {
        super("https://psnlz.api.weather.example/personal/msg/concernData");
        addKeyValue("cityId", cityId);
        addKeyValue("lon", longitude);
        addKeyValue("lat", latitude);
        addKeyValue("md5", md5);
    }
}
