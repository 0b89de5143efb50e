/*
 * Builds the request that submits a weather correction for a city. It sends the source icon and
 * description, the corrected icon and description, the location text and free content. No path is
 * set here, so the endpoint is whatever the implicit no-argument WCRWeatherFeedRequest constructor
 * sets.
 */
package com.dradenix.http.wcr;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class WeatherCorrectRequest extends WCRWeatherFeedRequest<WCRWeatherCorrectResp> {

    public WeatherCorrectRequest(long cityId, int iconSource, String sourceDes,
                                 int landupdate, String update_desc,
                                 String location_desc,
                                 Double latitude, Double longitude,
                                 long weather_update_time,
                                 String content) {
        addKeyValue("city_id", cityId);
        addKeyValue("source_icon", iconSource);
        addKeyValue("source_desc", sourceDes);
        // landupdate is sent as correct_icon and update_desc as correct_desc.
        addKeyValue("correct_icon",landupdate);
        addKeyValue("correct_desc", update_desc);
        addKeyValue("location", location_desc);
        // An update time of 0 is left out of the request instead of being sent as 0.
        if (weather_update_time != 0) {
            addKeyValue("weather_update_time", weather_update_time);
        }
        // The comparison with 0 unboxes the Double, so callers must pass non-null coordinates. A
        // value of exactly 0.0 is omitted.
        if (longitude != 0) {
            addKeyValue("longitude", longitude);
        }
        if (latitude != 0) {
            addKeyValue("latitude", latitude);
        }
        addKeyValue("content", content);


    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
