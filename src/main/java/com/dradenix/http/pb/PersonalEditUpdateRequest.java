/*
 * Posts a city ID, the coordinates as lon and lat, and the confList int array to the personal
 * update-concern endpoint, using the default encrypted JSON POST.
 */
package com.dradenix.http.pb;

public class PersonalEditUpdateRequest extends PbBaseRequest {
    public PersonalEditUpdateRequest(int cityId, double longitude, double latitude, int[] confList) {
        super("https://psnlz.api.weather.example/personal/msg/updateConcern");
        addKeyValue("cityId", cityId);
        addKeyValue("lon", longitude);
        addKeyValue("lat", latitude);
        addKeyValue("confList", confList);
    }
}
