/*
 * Builds a request for shower data at one coordinate, sending latitude and longitude to a fixed
 * full address rather than a relative path.
 */
package com.dradenix.http.thunderstorm;

import com.dradenix.requestcore.MJToEntityRequest;

public class TsMapRequest extends MJToEntityRequest<TsMapResponse> {
    public TsMapRequest(double latitude, double longitude) {
        super("https://thdr.api.weatherapp.example/json/shower/get_shower_data");
        addKeyValue("latitude", latitude);
        addKeyValue("longitude", longitude);
    }

}
