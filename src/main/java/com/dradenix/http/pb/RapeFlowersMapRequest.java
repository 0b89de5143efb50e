/*
 * Fetches the rapeseed map with a parameterless encrypted JSON POST.
 */
package com.dradenix.http.pb;

public class RapeFlowersMapRequest extends PbBaseRequest {
    public RapeFlowersMapRequest() {
        super("https://redleaf.api.weather.example/json/rapeseed/get_rapeseed_map");
    }
}
