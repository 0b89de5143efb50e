/*
 * Base for requests on the V1 weather host. The test host or the release host is chosen when each
 * request is built.
 */
package com.dradenix.http.weather;

import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * V1
 */
public class V1WeatherBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    public static final String HOST_AQI_RELEASE = "https://v1.weather.weatherapp.example";
    public static final String HOST_AQI_DEBUG = "http://lbs.weatherapp-test.example";

    public V1WeatherBaseRequest(String path) {
        // isUseTestHost is read once, in this constructor, so changing it later affects only
        // requests built afterwards. Host and path are joined with one slash, so a path that
        // starts with a slash yields a double slash.
        super((MJBaseRequest.isUseTestHost ? HOST_AQI_DEBUG : HOST_AQI_RELEASE) + "/" + path);
    }
}
