/*
 * Fetches the snow map with a parameterless encrypted JSON POST.
 */
package com.dradenix.http.pb;

public class SnowMapRequest extends PbBaseRequest {
    public SnowMapRequest() {
        super("https://snows.api.weather.example/json/snows/get_snows_map");
    }
}
