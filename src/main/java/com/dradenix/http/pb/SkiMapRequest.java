/*
 * Fetches the skiing map with a parameterless encrypted JSON POST.
 */
package com.dradenix.http.pb;

public class SkiMapRequest extends PbBaseRequest {

    public SkiMapRequest() {
        super("https://snows.api.weather.example/json/skiing/get_skiing_map");
    }
}
